/*
 * Walks the help centre from grid position 5 of the 我的 tab. The common-questions list expands its
 * first group to show an answer. The 卖车问题 category lists its questions, and one article is opened
 * with its category and 客服中心 text. The article's 反馈 link must start FKActivity. Each screen is
 * built from the intent the previous tap started.
 */
package com.zenvarix.expre.mine;

import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.FKActivity;
import com.zenvarix.expre.activity.mine.HelpActivity;
import com.zenvarix.expre.activity.mine.QuestionActivity;
import com.zenvarix.expre.activity.mine.QuestionDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The help centre's common questions, a category's questions and one article, each with its 反馈 link. */
public class HelpTest extends MineCase {

    @Test
    public void readsTheCommonQuestionsACategoryAndAnArticle() throws Exception {
        openMine(mobile());
        GridView grid = mine().findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        HelpActivity help = follow(main, HelpActivity.class);
        waitFor(() -> screen(help).contains("如何发布托运信息？"));
        ExpandableListView common = help.findViewById(R.id.help_activity_list);
        // The group is expanded directly on the list, and settle lets its child render before the
        // answer text is checked.
        common.expandGroup(0);
        settle();
        assertTrue(screen(help), screen(help).contains("点击首页底部的“发布”"));

        help.findViewById(R.id.help_activity_sell).performClick();
        QuestionActivity questions = follow(help, QuestionActivity.class);
        waitFor(() -> screen(questions).contains("如何取消订单？"));
        assertEquals("卖车问题", ((android.widget.TextView) questions.findViewById(R.id.question_activity_maintitle)).getText().toString());
        ListView lv = questions.findViewById(R.id.question_activity_list);
        // Child 1 of the category list is the question 如何取消订单？, which the article screen then
        // shows.
        lv.getChildAt(1).performClick();
        QuestionDetailActivity article = follow(questions, QuestionDetailActivity.class);
        waitFor(() -> screen(article).contains("如何取消订单？"));
        assertTrue(screen(article), screen(article).contains("客服中心") && screen(article).contains("卖车问题"));

        article.findViewById(R.id.question_activity_fk).performClick();
        // Only the started intent's class is asserted, and the feedback screen is not built.
        started(article, FKActivity.class);
    }
}
