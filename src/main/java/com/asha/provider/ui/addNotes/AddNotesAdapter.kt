/*
 * Shows an editable list of Note rows, each with a text field and a remove icon, backed by the
 * base adapter's data list. addNote appends a blank Note and redraws the list. Typing in a row
 * writes each edit back into the Note at the holder's current position through a TextWatcher, and
 * the remove icon deletes that row and redraws. getNote then collects the non-empty texts into the
 * shared notes list, ready to be sent.
 */
package com.asha.provider.ui.addNotes

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText

import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.aboutMe.Note

class AddNotesAdapter(context: Context, data: ArrayList<Note>, layoutId: Int) : ParentRecyclerAdapter<Note>(context, data, layoutId) {

    /**
     * A reused output buffer: getNote clears and refills it, so a list returned earlier changes on
     * the next call.
     */
    var notes: ArrayList<String> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {

        val vHolder = holder as ViewHolder
        val note = data[position]
        vHolder.itemView.findViewById<AppCompatEditText>(R.id.etAddNote).tag = position
        vHolder.itemView.findViewById<AppCompatEditText>(R.id.etAddNote).setText(note.text)

        // Removing shifts each later Note down by one, and notifyDataSetChanged rebinds every row
        // so the remaining rows show their new contents.
        vHolder.itemView.findViewById<ImageView>(R.id.imvRemove).setOnClickListener { data.removeAt(position);notifyDataSetChanged()  }

        data[position].text = vHolder.itemView.findViewById<AppCompatEditText>(R.id.etAddNote).text!!.toString()

        vHolder.itemView.findViewById<AppCompatEditText>(R.id.etAddNote).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {

                // Written to the Note the row shows now; an emptied row is skipped by getNote.
                data[vHolder.bindingAdapterPosition].text = editable.toString()

            }

        })

    }

    /**
     * The blank Note appears as an empty field and stays out of getNote's result until text is
     * typed into it.
     */
    fun addNote(){
        data.add(Note(""))
        notifyDataSetChanged()
    }

    /**
     * Notes with empty text are skipped; the notes field is refilled with the rest and returned.
     */
    fun getNote():ArrayList<String>{
        notes.clear()
        // For texts "a", "" and "b", the loop keeps only "a" and "b", in list order.
        for (i in 0 until data.size){
            if (data[i].text.isNotEmpty())
            notes.add(data[i].text)
        }
        return notes
    }

    /**
     * Only marks the root view clickable through the base holder; the adapter looks up the child
     * views again on each bind.
     */
    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
