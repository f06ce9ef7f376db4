/*
 * Shows the privacy-rights screen for one US state and lets the user opt out of data sale with a
 * switch. onCreate reads the state from the "selectedState" extra, loads the configs, logs a shown
 * event and then builds the views. The switch is the inverse of the stored data-sell flag: turning
 * it on opts out, turning it off accepts again. Each change is also passed to the app's
 * legislation dialog callback when one is registered.
 */
package com.calldorado.ui.settings

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import com.pelririx.android.stats.PelririxStats as CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.Calldorado
import com.calldorado.CalldoradoApplication
import com.calldorado.android.databinding.CdoSettingsUsaLegislationActivityLayoutBinding
import com.calldorado.configs.ClientConfig
import com.calldorado.configs.PermissionsConfig
import com.calldorado.util.DeviceUtil
import com.calldorado.util.LegislationUtil.UsaStates
import com.calldorado.util.LinkifyModel
import com.calldorado.util.StringUtil
import com.calldorado.util.ViewUtil
import unnamed.DefaultStrings
import unnamed.ThirdPartyFacade

class StateLegislationActivity : AppCompatActivity() {
    lateinit var binding: CdoSettingsUsaLegislationActivityLayoutBinding
    lateinit var clientConfig: ClientConfig
    lateinit var stateSelected: UsaStates
    lateinit var calldoradoApplication: CalldoradoApplication
    lateinit var permissionsConfig: PermissionsConfig
    /**
     * May be null, and then switch changes report nothing back.
     */
    var dialogResult: Calldorado.USALegislationDialogResult? = null

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private fun setupPermissionToggle() {
        // Index 0 is unchecked and index 1 is checked, so each colour array below must keep that
        // same order.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        // Unchecked thumb uses the base colour at 0.8 alpha, and checked thumb uses the accent
        // colour.
        val thumbColors = intArrayOf(
            ViewUtil.adjustAlpha(
                calldoradoApplication.getColorCustomization()
                    .getBaseColor(),
                0.8F
            ),
            calldoradoApplication.getColorCustomization().getAccentColor(this)
        )

        // Unchecked track uses base at 0.6 alpha, and checked track uses accent at 0.5 alpha.
        val trackColors = intArrayOf(
            ViewUtil.adjustAlpha(
                calldoradoApplication.getColorCustomization()
                    .getBaseColor(),
                0.6F
            ),
            ViewUtil.adjustAlpha(
                calldoradoApplication.getColorCustomization()
                    .getAccentColor(this),
                0.5F
            )
        )
        thumbColors.let {
            val thumbDrawable = binding.checkboxToggle.thumbDrawable
            DrawableCompat.setTintList(
                DrawableCompat.wrap(thumbDrawable),
                ColorStateList(states, it)
            )
        }
        trackColors.let {
            val trackDrawable = binding.checkboxToggle.trackDrawable
            DrawableCompat.setTintList(
                DrawableCompat.wrap(trackDrawable),
                ColorStateList(states, it)
            )
        }

        // setting the checked states for the switch based on the user choice (get/set)
        val isChecked = permissionsConfig.isDataSellAccepted()
        // This is set before the listener is attached, so the initial state fires no event, toast
        // or callback.
        binding.checkboxToggle.isChecked = !isChecked
        binding.checkboxToggle.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Builds the event suffix, so a state name "Some State" becomes "some_state".
                val name = stateSelected.getStateName().lowercase().replace(" ", "_")
                CalldoradoStats.dispatchCDOEvent(
                    this,
                    "yourstateprivacyrights_legislation_settings_enabled_$name"
                )
                ALog.d("DataCollectionDebug", "setupDataSellSwitch:switch is checked on, setDataSellAccepted to false")
                permissionsConfig.setDataSellAccepted(false)
                // Opting out also turns off third parties and broadcasts a stop, then shows the
                // disabled message.
                ThirdPartyFacade.disableAllThirdParties()
                ThirdPartyFacade.sendStopBroadcast(this)
                Toast.makeText(
                    this,
                    DefaultStrings.getInstance(this).dataSaleDisabledMessage,
                    Toast.LENGTH_LONG
                ).show()
                dialogResult?.onResult(false)

            } else {
                ALog.d("DataCollectionDebug", "setupDataSellSwitch:switch is checked off, setDataSellAccepted to true")
                // Switching off only restores the flag. It does not re-enable third parties.
                permissionsConfig.setDataSellAccepted(true)
                dialogResult?.onResult(true)
            }
        }
    }

    /**
     * Text is bound before the switch is set up. Both read fields that onCreate must set first.
     */
    private fun initViews() {
        bindContent()
        setupPermissionToggle()
    }


    private fun bindContent() {
        // Uses the built-in US resident page when the config has no URL.
        val url =
            clientConfig.getUsaPrivacyPolicyUrl() ?: "https://legal.pelririx.com/us_resident/"
        val model = LinkifyModel("###", url, null)

        val customization = calldoradoApplication.getColorCustomization()
        // The button keeps its layout colour if the customization or accent colour is null.
        customization?.getAccentColor(this)?.let {
            binding.button.setBackgroundColor(it)
        }

        binding.button.setOnClickListener {
            finish()
        }
        binding.headerTv.text = DeviceUtil.getTitleText(this)
        binding.bodyTitle.text = clientConfig.getLegislationTitle(this, stateSelected)
        binding.bodyContent.text = StringUtil.getLinkifiedText(
            this,
            clientConfig.getLegislationBody(this, stateSelected),
            model
        )
        // Without this, the linkified spans in the body are shown but cannot be tapped.
        binding.bodyContent.movementMethod =
            LinkMovementMethod.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CdoSettingsUsaLegislationActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra falls back to the non-legislation state, so fromName always gets a name.
        val stateTxt = intent.getStringExtra("selectedState") ?: UsaStates.NON_LEGISLATION_STATE.getStateName()
        stateSelected = UsaStates.fromName(stateTxt)
        calldoradoApplication = CalldoradoApplication.getInstance(this)
        clientConfig = calldoradoApplication.getConfigs().getClientConfig()
        permissionsConfig = calldoradoApplication.getConfigs().getPermissionsConfig()
        // All lateinit fields are set before initViews. Calling it earlier would throw when it
        // reads them.
        dialogResult = calldoradoApplication.getUsaLegislationDialogResult()

        val name = stateSelected.getStateName().lowercase().replace(" ", "_")
        // The event name carries the same lowercase, underscore-joined state suffix as the opt-out
        // event.
        CalldoradoStats.dispatchCDOEvent(
            this,
            "usa_legislation_screen_shown_$name"
        )

        initViews()
    }

}
