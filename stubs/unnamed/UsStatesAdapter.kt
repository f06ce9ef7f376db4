// Stand-in for the Calldorado SDK's state list adapter of the US state-legislation sheet: one radio
// row per state; tapping a row checks it (only one at a time) and reports the state.
package unnamed

import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.calldorado.util.LegislationUtil

class UsStatesAdapter(
    private val listToUse: List<LegislationUtil.UsaStates>,
    private val onStateSelected: (LegislationUtil.UsaStates) -> Unit,
) : RecyclerView.Adapter<UsStatesAdapter.StateHolder>() {

    private var selected = RecyclerView.NO_POSITION

    class StateHolder(val radio: RadioButton) : RecyclerView.ViewHolder(radio)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateHolder {
        val radio = RadioButton(parent.context)
        radio.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return StateHolder(radio)
    }

    override fun onBindViewHolder(holder: StateHolder, position: Int) {
        val state = listToUse[position]
        holder.radio.text = state.stateName
        holder.radio.isChecked = position == selected
        holder.radio.setOnClickListener {
            val previous = selected
            selected = holder.bindingAdapterPosition
            if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
            notifyItemChanged(selected)
            onStateSelected(listToUse[selected])
        }
    }

    override fun getItemCount(): Int = listToUse.size
}
