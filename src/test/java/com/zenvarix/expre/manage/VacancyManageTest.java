package com.zenvarix.expre.manage;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.kognweiguanli.VacancyManageActivity;
import com.zenvarix.expre.order.OrderCase;

import org.junit.Test;

import backend.Row;

/** D3: 空位管理, my vacancies: taking one down. */
public class VacancyManageTest extends OrderCase {

    @Test
    public void theOwnerTakesAVacancyDown() throws Exception {
        carrier = user();
        long fid = publishFree(carrier);
        VacancyManageActivity a = fromMine(carrier, R.id.ll_space, VacancyManageActivity.class);
        waitShows(a, "下架");
        withText(a, "下架").performClick();
        Row f = server.store.table("free", "fid").get(fid);
        waitFor(() -> f.l("stat") == 20);
        waitFor(() -> !screen(a).contains("5个车位"));
    }
}
