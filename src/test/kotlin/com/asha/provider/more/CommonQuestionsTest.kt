/*
 * Opens the common questions screen from the drawer and checks that each row's question and answer
 * match the stub server's store, in order. A question then added to the store must appear last
 * after a pull-to-refresh.
 */
package com.asha.provider.more

import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.commonQuestions.CommonQuestionsActivity
import com.asha.stub.Question
import kotlinx.android.synthetic.main.activity_common_questions.*
import org.junit.Assert.assertEquals
import org.junit.Test

class CommonQuestionsTest : AppTest() {
    @Test
    fun theQuestionsAndAnswersComeFromTheServerAndRefresh() {
        signIn()
        val questions = next<CommonQuestionsActivity>(fromDrawer(R.id.sideItemCommonQuestions))
        waitFor { questions.rvRecycler.adapter != null }
        assertEquals(server.store.questions.map { it.question }, texts(questions.rvRecycler, R.id.tvQuestion))
        assertEquals(server.store.questions.map { it.answer }, texts(questions.rvRecycler, R.id.tvAnswer))

        server.store.questions.add(Question(9, "Can I sell products?", "Yes, add them under Products."))
        pull(questions.swipeRefresh)
        // The rows are read only after the refresh spinner has stopped.
        waitFor { !questions.swipeRefresh.isRefreshing }
        assertEquals("Yes, add them under Products.", texts(questions.rvRecycler, R.id.tvAnswer).last())
    }
}
