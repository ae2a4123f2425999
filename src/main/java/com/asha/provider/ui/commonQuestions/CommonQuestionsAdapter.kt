/*
 * Binds each common question to a row that shows its question and shows its replay text as the
 * answer. Rows are inflated from the layout id that the parent adapter returns.
 */
package com.asha.provider.ui.commonQuestions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.commonQuestions.CommonQuestion
import kotlinx.android.synthetic.main.recycler_item_common_question.view.*
import java.util.ArrayList

class CommonQuestionsAdapter(context: Context, data: ArrayList<CommonQuestion>, layoutId: Int) :
    ParentRecyclerAdapter<CommonQuestion>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params but leaves it to RecyclerView to attach the row.
        val viewItem = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        return ViewHolder(viewItem)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder above, so the cast to ViewHolder holds.
        val viewHolder = holder as ViewHolder
        val commonQuestion: CommonQuestion = data[position]

        viewHolder.itemView.tvQuestion.text = commonQuestion.question
        viewHolder.itemView.tvAnswer.text = commonQuestion.replay
    }

    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
