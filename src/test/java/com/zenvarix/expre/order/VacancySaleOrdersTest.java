package com.zenvarix.expre.order;

import android.app.Dialog;
import android.widget.EditText;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseVacancyOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.TiCarPersonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** E4: orders others booked on my vacancy (发布空位订单), as the vacancy's carrier. */
public class VacancySaleOrdersTest extends OrderCase {

    @Test
    public void theCarrierNamesThePickUpPersonOfABookedVacancy() throws Exception {
        long oid = newVacancyOrder();
        OrderChoiceActivity centre = fromMine(carrier, R.id.rl_order, OrderChoiceActivity.class);
        assertEquals("1", waitText(centre, R.id.tv_count4));
        centre.findViewById(R.id.rl_fbkwdd).performClick();
        ReleaseVacancyOrderActivity a = follow(centre, ReleaseVacancyOrderActivity.class);
        waitShows(a, "添加提车人信息");
        withText(a, "添加提车人信息").performClick();
        TiCarPersonActivity p = follow(a, TiCarPersonActivity.class);
        ((EditText) p.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) p.findViewById(R.id.et_phone)).setText("13700000003");
        ((EditText) p.findViewById(R.id.et_idcard)).setText("110101199001011234");
        p.findViewById(R.id.tv_time).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        withText(d.getWindow().getDecorView(), "确定").performClick();
        p.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> order(oid).l("stat") == 15);
        assertEquals("赵六", order(oid).row("extr").s("uname"));
    }
}
