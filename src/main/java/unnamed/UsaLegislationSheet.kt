/*
 * A bottom sheet that tells a US user about state privacy rights. It shows either a message with a
 * privacy-policy link or a list of states to pick from. The user type is kept in the fragment
 * arguments. onAttach reads the button color and privacy link before onCreateView builds the
 * content, so the link is ready when the message is shown. The accept button logs the selected
 * state and either opens StateLegislationActivity for it or switches to the message. A later press
 * dismisses the sheet.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelririx.android.stats.PelririxStats as CalldoradoStats
import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import com.calldorado.android.databinding.CdoSettingsUsaLegislationBottomSheetLayoutBinding
import com.calldorado.ui.settings.StateLegislationActivity
import com.calldorado.util.LegislationUtil
import com.calldorado.util.LinkifyModel
import com.calldorado.util.StringUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class UsaLegislationSheet() : BottomSheetDialogFragment() {

    // Kept in the arguments, so the sheet the system recreates shows the same content.
    constructor(mUSALegislationUser: LegislationUtil.USALegislationUser) : this() {
        // The enum is stored by name and read back with valueOf in the getter below.
        arguments = Bundle().apply { putString("usaLegislationUser", mUSALegislationUser.name) }
    }

    /**
     * Read again from the arguments on each access; it throws if arguments are missing, lack the
     * key or hold a name that is not a constant of the enum.
     */
    private val mUSALegislationUser: LegislationUtil.USALegislationUser
        get() = LegislationUtil.USALegislationUser.valueOf(requireArguments().getString("usaLegislationUser")!!)

    /**
     * Held only in the instance, not in arguments or saved state, so a recreated sheet treats the
     * next press as the first.
     */
    private var acceptPressed = false

    private lateinit var mBinding: CdoSettingsUsaLegislationBottomSheetLayoutBinding

    /**
     * The default means that pressing accept without picking a state leads to the no-legislation
     * message.
     */
    private var selectedState: LegislationUtil.UsaStates =
        LegislationUtil.UsaStates.NON_LEGISLATION_STATE

    /**
     * Stays null when there is no customization, which leaves the layout's own button background.
     */
    private var buttonColor: Int? = null

    private lateinit var linkifyModelPrivacy: LinkifyModel

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val mainLogicManager = CalldoradoApplication.getInstance(context)
        buttonColor = mainLogicManager?.getColorCustomization()?.getButtonColor(context)
        val ccpaLink = mainLogicManager?.getConfigs()?.getClientConfig()?.getUsaPrivacyPolicyUrl()
            ?: "https://legal.example/us_resident/"
        // This must run before initContent, because showNoLegislationState reads this lateinit
        // field.
        linkifyModelPrivacy = LinkifyModel("###", ccpaLink, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        resources.displayMetrics
        mBinding =
            CdoSettingsUsaLegislationBottomSheetLayoutBinding.inflate(inflater)

        initContent()

        mBinding.stateAcceptBtn.setOnClickListener {
            this.onAcceptClicked(it)
        }

        buttonColor?.let {
            mBinding.stateAcceptBtn.setBackgroundColor(it)
        }

        return mBinding.root
    }

    private fun onAcceptClicked(view: View) {
        if (acceptPressed) {
            dismiss()
        } else {
            // The event name is the state name lowercased with spaces turned to underscores, e.g.
            // "New York" gives the suffix new_york.
            CalldoradoStats.dispatchCDOEvent(
                requireContext(),
                "yourstateprivacyrights_settings_selected_" + selectedState.stateName.lowercase()
                    .replace(" ", "_")
            )
        }

        acceptPressed = true
        if (selectedState == LegislationUtil.UsaStates.NON_LEGISLATION_STATE) {
            showNoLegislationState()
        } else {
            // A real state was chosen: its name goes to the activity as the "selectedState" extra
            // and the sheet closes.
            val intent = Intent(requireContext(), StateLegislationActivity::class.java)
            intent.putExtra("selectedState", selectedState.stateName)
            startActivity(intent)
            dismiss()
        }
    }

    private fun showNoLegislationState() {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the sheet keeps its height
        // when the message takes over.
        mBinding.headerTitle.visibility = View.INVISIBLE
        mBinding.cdoUsaLegislationRv.visibility = View.INVISIBLE
        mBinding.headerTitleNoLegislation.text =
            StringUtil.getLinkifiedText(
                requireContext(),
                DefaultStrings.getInstance(context).noLegislationStateText,
                linkifyModelPrivacy
            )

        mBinding.headerTitleNoLegislation.movementMethod =
            LinkMovementMethod.getInstance()
        mBinding.headerTitleNoLegislation.visibility = View.VISIBLE
        // The button label changes too, which marks the state in which the next press takes the
        // dismiss branch.
        mBinding.stateAcceptBtn.text = DefaultStrings.getInstance(requireContext()).noLegislationButtonText
    }

    private fun onStateSelected(stateSelected: LegislationUtil.UsaStates) {
        // Only records the choice; nothing changes on screen until accept is pressed.
        selectedState = stateSelected
    }

    private fun initContent() {
        // A USA user gets the message directly, and every other user type gets the state list.
        if (mUSALegislationUser == LegislationUtil.USALegislationUser.USA) {
            showNoLegislationState()
        } else {
            showStateList()
        }
    }

    private fun showStateList() {
        mBinding.headerTitleNoLegislation.visibility = View.INVISIBLE
        mBinding.headerTitle.visibility = View.VISIBLE
        mBinding.cdoUsaLegislationRv.visibility = View.VISIBLE
        mBinding.stateAcceptBtn.text = DefaultStrings.getInstance(requireContext()).stateListButtonText


        // The adapter lists the states for this user type and sends each pick back through
        // onStateSelected.
        mBinding.cdoUsaLegislationRv.adapter =
            UsStatesAdapter(
                listToUse =
                LegislationUtil.getStatesForUser(
                    mUSALegislationUser
                )
            ) { usaState -> onStateSelected(usaState) }
    }
}
