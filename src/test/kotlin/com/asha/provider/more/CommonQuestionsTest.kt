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
        assertEquals(server.store.questions.map { it.question }, questions.rvRecycler.texts(R.id.tvQuestion))
        assertEquals(server.store.questions.map { it.answer }, questions.rvRecycler.texts(R.id.tvAnswer))

        server.store.questions.add(Question(9, "Can I sell products?", "Yes, add them under Products."))
        questions.swipeRefresh.pull()
        waitFor { !questions.swipeRefresh.isRefreshing }
        assertEquals("Yes, add them under Products.", questions.rvRecycler.texts(R.id.tvAnswer).last())
    }
}
