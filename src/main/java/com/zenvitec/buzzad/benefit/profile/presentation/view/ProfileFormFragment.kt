/*
 * Bottom-sheet dialog that collects a birth year and a gender for one unit and hands every
 * decision to ProfileFormViewModel. setUnitId must run before the sheet is shown, because onCreate
 * reads the unit id from the arguments. onCreate obtains the activity-scoped view model, calls
 * init, and observes its invalid-field and close flags. onViewCreated fills the year spinner and
 * forwards selections and button clicks to the view model. The view model's flags drive the error
 * colours and dismissal, and onDismiss reports back to it and may finish the host activity.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModel
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModelFactory
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ProfileFormFragment(): BottomSheetDialogFragment() {
    companion object {
        private const val TAG = "ProfileFormFragment"
    }

    private lateinit var viewModel: ProfileFormViewModel

    interface OnDismissListener {
        fun onDismiss()
    }

    override fun getTheme(): Int {
        return R.style.RoundCornerBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BuzzLog.d(TAG, "onCreate")

        val unitId = arguments?.getString("KEY_UNIT_ID")
        // Without a unit id the sheet dismisses itself and returns before any view model is
        // obtained or observed.
        if (unitId == null) {
            dismiss()
            return
        }

        val localActivity = activity
        if (localActivity != null) {
            // The view model is scoped to the activity, so it outlives this fragment's instance.
            // It is keyed by unitId, so each unit in this activity gets its own view model.
            viewModel = ViewModelProvider(localActivity, ProfileFormViewModelFactory(localActivity, unitId)).get(unitId, ProfileFormViewModel::class.java)

            viewModel.init()

            viewModel.run {
                // The fragment, not its view, is the lifecycle owner, and LiveData delivers only
                // once it is started, after onViewCreated, so the handlers can call requireView.
                isBirthYearInvalid.observe(this@ProfileFormFragment) { invalidBirthYear ->
                    if (invalidBirthYear) {
                        showBirthYearError()
                    } else {
                        hideBirthYearError()
                    }
                }
                isGenderInvalid.observe(this@ProfileFormFragment) { invalidGender ->
                    if (invalidGender) {
                        showGenderError()
                    } else {
                        hideGenderError()
                    }
                }
                // Only a true value acts; false leaves the sheet open.
                close.observe(this@ProfileFormFragment) { close ->
                    if (close) {
                        dismiss()
                    }
                }
            }
        } else {
            // A fragment created with no host activity fails here rather than running without a
            // view model.
            throw Exception("Invalid Activity")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme passed is the value from getTheme, so the dialog gets the rounded-corner
        // bottom-sheet style.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.bz_profile_form_fragment, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            val labelValues = arrayOf(getString(R.string.bz_profile_select_birth_year))
            // Position 0 is the prompt label and the years follow in reverse list order, e.g.
            // birthYears [a, b, c] gives [label, c, b, a].
            val guideValues = labelValues + viewModel.birthYears.reversed()

            val adapter = ArrayAdapter(context, R.layout.bz_profile_form_birth_year_spinner_item, guideValues)
            adapter.setDropDownViewResource(R.layout.bz_profile_form_birth_year_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.birthYear).adapter = adapter
        }

        requireView().findViewById<Spinner>(R.id.birthYear).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The displayed text is sent as is, so selecting position 0, which the spinner
                // also reports on first layout, passes the prompt label text rather than a year.
                viewModel.setBirthYear((view as TextView).text.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Any other checked id, such as -1 when the group is cleared, leaves the view model's
        // gender unchanged.
        requireView().findViewById<RadioGroup>(R.id.gender).setOnCheckedChangeListener { _, selectedId ->
            if (selectedId == R.id.radioMan) {
                viewModel.setGender(ProfileFormViewModel.Gender.MALE)
            } else if (selectedId == R.id.radioWoman) {
                viewModel.setGender(ProfileFormViewModel.Gender.FEMALE)
            }
        }

        requireView().findViewById<Button>(R.id.skipButton).setOnClickListener { viewModel.skip() }
        // The submit control is a LinearLayout, so its listener is set through the plain View
        // click API instead of a Button.
        requireView().findViewById<LinearLayout>(R.id.submitButton).setOnClickListener { viewModel.submit() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The view model is told of every dismissal, whether it came from its close flag, a skip,
        // or the user swiping the sheet away.
        viewModel.onDismiss()

        val localActivity = activity
        if (localActivity is ProfileFormDummyActivity) {
            // Close activity when dummy activity exists
            localActivity.finish()
        }
    }

    fun setUnitId(unitId: String) {
        // Uses the same "KEY_UNIT_ID" key that onCreate reads; the arguments must be set before
        // the fragment is added and shown.
        val args = Bundle()
        args.putString("KEY_UNIT_ID", unitId)
        setArguments(args)
    }

    fun showBirthYearError() {
        // With no context nothing is recoloured; otherwise the birth-year guide text and divider
        // switch to the error colours.
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.birthYearGuide)
                .setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_error))
            requireView().findViewById<View>(R.id.birthYearDivider)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.bz_profile_divider_error
                    )
                )
        }
    }

    fun hideBirthYearError() {
        // Restores the normal guide and divider colours that showBirthYearError replaced.
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.birthYearGuide)
                .setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_normal))
            requireView().findViewById<View>(R.id.birthYearDivider)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.bz_profile_divider_normal
                    )
                )
        }
    }

    fun showGenderError() {
        // Same as the birth-year error path, applied to the gender guide and divider.
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.genderGuide)
                .setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_error))
            requireView().findViewById<View>(R.id.genderDivider).setBackgroundColor(
                ContextCompat.getColor(context,
                    R.color.bz_profile_divider_error))
        }
    }

    fun hideGenderError() {
        // Called when the view model reports the gender as valid again.
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.genderGuide)
                .setTextColor(ContextCompat.getColor(context, R.color.bz_profile_guide_normal))
            requireView().findViewById<View>(R.id.genderDivider).setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.bz_profile_divider_normal
                )
            )
        }
    }
}
