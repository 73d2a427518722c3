package it.dorriza.euleriaapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.data.EvaluationDetail
import it.dorriza.euleriaapp.utils.Utils

/**
 * One row per done evaluation (rom, force or balance): its name, date and type. One row at a
 * time is selected; selectionList holds one flag per row and is read back by the caller.
 */
class EvaluationDetailAdapter : SelectableListAdapter<EvaluationDetail, EvaluationDetailAdapter.ViewHolder>() {

    fun setList(newList: ArrayList<EvaluationDetail>) = replaceList(newList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_evaluation_detail, parent, false)
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        val context = holder.itemView.context

        // The body-part (or balance) code names a string resource; without one the code is shown.
        val nameId = context.resources.getIdentifier(item.bodyPartCode, "string", context.packageName)
        holder.name.text = if (nameId != 0) context.getString(nameId) else item.bodyPartCode

        holder.date.text = Utils.executionDateFormatterPatient(item.evaluationDate)

        holder.type.text = when (item.type) {
            "rom" -> context.getString(R.string.adapter_type_rom)
            "force" -> context.getString(R.string.adapter_type_force)
            "balance" -> context.getString(R.string.adapter_type_balance)
            else -> item.type
        }

        bindSelection(holder, position)
    }

    class ViewHolder(itemView: View, val adapterReference: EvaluationDetailAdapter) :
        SelectableListAdapter.RowHolder(itemView) {

        val name: TextView = itemView.findViewById(R.id.textEvaluationName)
        val date: TextView = itemView.findViewById(R.id.textEvaluationDate)
        val type: TextView = itemView.findViewById(R.id.textEvaluationType)

        override val texts get() = listOf(name, date, type)
    }
}
