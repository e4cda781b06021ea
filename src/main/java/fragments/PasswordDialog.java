/*
 * Runs a numeric PIN pad, shown either as a MaterialDialog or as an embedded fragment view, in one
 * of three modes. Digit keys append to currInput, which is capped at MAX_INPUT characters, and
 * back removes the last digit. OK calls onFinalize: in VERIFY_MODE it passes the typed text to the
 * OnSetPassword host, and otherwise it asks for the PIN twice and calls setPassword only when both
 * entries match. The listener is the host activity, bound in onAttach, unless setResultListener
 * supplied one first. In VERIFY_MODE, when not shown as a dialog and fingerprint is available and
 * enabled, setup creates a FingerprintSecurityManager; onResume starts it, onPause stops it, and
 * its callbacks update the fingerprint icon and status. Mode, id, both entries and the reconfirm
 * flag are saved in onSaveInstanceState and restored when the view is rebuilt.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

import library.ToastUtils;

import service.FingerprintSecurityManager;

import util.MDialogHelper;

public class PasswordDialog extends DialogFragment implements
        View.OnClickListener, FingerprintSecurityManager.Callback {

    /**
     * SET_PASS and CHANGE_PASS both run the enter-then-re-enter flow in onFinalize. VERIFY_MODE
     * takes a single entry and is the only mode that wires the change-email button and may offer
     * fingerprint.
     */
    public enum MODE {
        SET_PASS,
        CHANGE_PASS,
        VERIFY_MODE
    }

    /**
     * Argument and saved-state keys for the mode and for the id that every host callback receives
     * back.
     */
    public static final String EXTRA_MODE = "extras.mode";
    public static final String EXTRA_ID = "extras.id";

    /**
     * Saved-state keys for the first entry, the second entry, and whether the second entry is in
     * progress.
     */
    public static final String EXTRA_PASS = "pass";
    public static final String EXTRA_CONFIRM_PASS = "cpass";
    public static final String EXTRA_ISRECONFIRM = "isreconfirm";

    private OnSetPassword mOnSetPasswordListener;
    private MODE mode;
    /**
     * The first entry in set/change modes; in VERIFY_MODE it only carries the typed text across a
     * restore.
     */
    private String pass;
    private String confirmPass;
    private long mId;
    /**
     * Digits typed so far. onClick copies it to tvDisplay after each digit or back key, so the two
     * stay equal.
     */
    private String currInput = "";

    private TextView tvDisplay;
    private TextView tvInstruct;

    private Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven,
            btnEight, btnNine, btnZero, btnOk;
    private ImageButton btnBack;

    private Animation shake;
    private Vibrator vibrator;

    private View mFingerPrintContainer;

    private FingerprintSecurityManager fingerprintKeyManager;
    public static final String KEY_NAME = "videolocker_key";
    private TextView mFingerPrintStatus;
    private ImageView mFPIcon;
    private Button btnChangeEmail;
    private View mView;

    /**
     * Digit keys are refused once currInput reaches 8 characters, so a PIN is at most 8 digits;
     * back and OK still work.
     */
    private final int MAX_INPUT = 8;

    /**
     * Passed unchanged to the four-argument onVerify. It is null unless setRunnable was called.
     */
    private Runnable r = null;

    /**
     * False while the first entry is typed and true while the re-entry is typed; onFinalize and
     * reset switch it.
     */
    private boolean isReconfirm = false;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; the settings
     * travel in the arguments bundle instead.
     */
    public PasswordDialog() {

    }

    /**
     * Removes only the last character and does nothing on an empty input. The display is updated
     * afterwards by onClick.
     */
    private void back() {
        if (currInput.length() > 0) {
            StringBuffer sb = new StringBuffer(currInput);
            sb.deleteCharAt(currInput.length() - 1);
            currInput = sb.toString();
        }
    }

    /**
     * True at 8 or more characters, which is when onClick refuses further digits.
     */
    private boolean isLengthExceeded() {
        return currInput.length() >= MAX_INPUT;
    }

    /**
     * Requires pass to be non-null; onFinalize sets pass on the first step before it ever reaches
     * this comparison.
     */
    public boolean isConfirmPass() {
        if (pass.equals(confirmPass))
            return true;
        return false;
    }

    /**
     * Stores mode and id in the arguments, which onCreate reads whenever there is no saved state.
     */
    public static PasswordDialog newInstance(MODE mode, long id) {
        Bundle bundle = new Bundle();

        bundle.putSerializable(EXTRA_MODE, mode);
        bundle.putLong(EXTRA_ID, id);

        PasswordDialog dialog = new PasswordDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Loads the shake animation and the vibrator service. Then, unless setResultListener already
     * set a listener, it casts the activity to OnSetPassword and throws ClassCastException with a
     * message if the activity does not implement it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (getActivity() != null) {
            shake = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.shake);
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }

        super.onAttach(activity);
        if (mOnSetPasswordListener == null) {
            try {
                mOnSetPasswordListener = (OnSetPassword) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnSetPassword");
            }
        }
    }

    /**
     * Gives visual feedback for a refused digit; nothing happens if the animation failed to load
     * because there was no activity.
     */
    private void onExceed() {
        if (shake != null)
            tvDisplay.startAnimation(shake);
    }

    private void registerListener(Button[] buttons) {
        for (Button button : buttons) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Clears the display and currInput together, but only once the view is bound; before setup,
     * currInput is left unchanged.
     */
    private void resetPass() {
        if (tvDisplay != null) {
            tvDisplay.setText("");
            currInput = "";
        }
    }

    private void setResult(String s) {
        tvDisplay.setText(s);
    }

    /**
     * Needs mView to be inflated first. It binds every view, wires the keys, and decides
     * fingerprint visibility. The container stays visible only on API 23+ when the dialog is not
     * shown as a dialog, fingerprint is available and enabled, and the manager is constructed
     * without error; every other branch hides it.
     */
    private void setup() {
        tvDisplay = (TextView) mView.findViewById(R.id.password);

        btnOne = (Button) mView.findViewById(R.id.button_one);
        btnTwo = (Button) mView.findViewById(R.id.button_two);
        btnThree = (Button) mView.findViewById(R.id.button_three);
        btnFour = (Button) mView.findViewById(R.id.button_four);
        btnFive = (Button) mView.findViewById(R.id.button_five);
        btnSix = (Button) mView.findViewById(R.id.button_six);
        btnSeven = (Button) mView.findViewById(R.id.button_seven);
        btnEight = (Button) mView.findViewById(R.id.button_eight);
        btnNine = (Button) mView.findViewById(R.id.button_nine);
        btnZero = (Button) mView.findViewById(R.id.button_zero);
        btnOk = (Button) mView.findViewById(R.id.button_ok);

        btnBack = (ImageButton) mView.findViewById(R.id.button_back);

        tvInstruct = (TextView) mView.findViewById(R.id.tvInstruct);

        mFingerPrintContainer = mView.findViewById(R.id.fingerprint_container);
        mFingerPrintStatus = (TextView) mView.findViewById(R.id.fingerprint_status);
        mFPIcon = (ImageView) mView.findViewById(R.id.fp_icon);

        btnBack.setOnClickListener(this);
        registerListener(new Button[]{
                btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven,
                btnEight, btnNine, btnZero, btnOk
        });

        if (mode == MODE.VERIFY_MODE) {
            tvInstruct.setText(R.string.msg_pls_enter_pin);
            btnChangeEmail = (Button) mView.findViewById(R.id.button_change_email);
            if (btnChangeEmail != null)
                btnChangeEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnSetPasswordListener.onChangeEmailRecently(mId);
                    }
                });

            if (getShowsDialog()) {
                // No fingerprint option when shown as a dialog
                mFingerPrintContainer.setVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintSecurityManager.isFingerPrintsAuthAvailable(getContext())
                    && FingerprintSecurityManager.isFingerPrintsSecurityEnabled(getContext())) {
                // If the constructor throws, fingerprintKeyManager stays null, so onResume and
                // onPause skip it, and the container is hidden.
                try {
                    fingerprintKeyManager = new FingerprintSecurityManager(getContext(), KEY_NAME, this);
                } catch (RuntimeException e) {
                    mFingerPrintContainer.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            } else {
                mFingerPrintContainer.setVisibility(View.GONE);
            }
        } else {
            mFingerPrintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a successful scan to the host. The dialog itself neither dismisses nor changes its
     * input here.
     */
    @Override
    public void onAuthenticated() {
        if (mOnSetPasswordListener != null) {
            mOnSetPasswordListener.onFingerPrintAuthenticated();
        }
    }

    @Override
    public void onAuthenticationError(CharSequence errString) {

    }

    @Override
    public void onAuthenticationHelp(CharSequence helpString) {

    }

    /**
     * Leaves the keypad usable, so the user can still fall back to typing the PIN.
     */
    @Override
    public void onAuthenticationFailed() {
        // Show the error icon and tell the user the fingerprint didn't match
        mFPIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mFingerPrintStatus.setText(getString(R.string.fingerprint_not_match));
    }

    /**
     * Shows the success icon before onAuthenticated passes the result on.
     */
    @Override
    public void onAuthenticatedPrePost() {
        mFPIcon.setImageResource(R.drawable.ic_fingerprint_success);
    }

    /**
     * Without a secure lock screen, or with no enrolled fingerprints, the fingerprint option is
     * hidden and only the keypad remains.
     */
    @Override
    public void onKeyguardNotSecure() {
        mFingerPrintContainer.setVisibility(View.GONE);
    }

    @Override
    public void onNoEnrolledFingerPrints() {
        mFingerPrintContainer.setVisibility(View.GONE);
    }

    /**
     * Host callbacks; each id argument is the one given to newInstance. In VERIFY_MODE, onFinalize
     * calls both onVerify overloads, one after the other, for each OK press.
     */
    public interface OnSetPassword {
        public void setPassword(long id, String newPass);

        public void onVerify(long id, PasswordDialog dialog, String pass);

        public void onVerify(long id, PasswordDialog dialog, String pass, Runnable r);

        public void onDismiss(long id);

        public void onChangeEmailRecently(long id);

        public void onFingerPrintAuthenticated();
    }

    /**
     * Runs on back press or an outside tap, not on the dismiss() call in onFinalize, so onDismiss
     * means the user abandoned the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnSetPasswordListener != null)
            mOnSetPasswordListener.onDismiss(mId);
    }

    /**
     * Example: after typing 12345678, pressing 9 shakes the display and returns without vibrating,
     * while back still trims the input to 1234567. Each accepted key vibrates for 30 ms. OK
     * returns before setResult, so onFinalize sees the display as it was.
     */
    @Override
    public void onClick(View view) {
        if (isLengthExceeded() && view.getId() != R.id.button_back
                && view.getId() != R.id.button_ok) {
            onExceed();
            return;
        }
        if (vibrator != null)
            vibrator.vibrate(30);
        switch (view.getId()) {
            case R.id.button_one:
                currInput += "1";
                break;
            case R.id.button_two:
                currInput += "2";
                break;
            case R.id.button_three:
                currInput += "3";
                break;
            case R.id.button_four:
                currInput += "4";
                break;
            case R.id.button_five:
                currInput += "5";
                break;
            case R.id.button_six:
                currInput += "6";
                break;
            case R.id.button_seven:
                currInput += "7";
                break;
            case R.id.button_eight:
                currInput += "8";
                break;
            case R.id.button_nine:
                currInput += "9";
                break;
            case R.id.button_zero:
                currInput += "0";
                break;
            case R.id.button_back:
                back();
                break;
            case R.id.button_ok:
                onFinalize();
                return;
        }
        setResult(currInput);
    }

    /**
     * Prefers saved state over arguments, defaults a missing mode to CHANGE_PASS and a missing id
     * to 1. It requires that either saved state exists or newInstance set the arguments; otherwise
     * bundle is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState;
        if (bundle == null)
            bundle = getArguments();
        mode = (MODE) bundle.getSerializable(EXTRA_MODE);
        if (mode == null)
            mode = MODE.CHANGE_PASS;
        mId = bundle.getLong(EXTRA_ID, 1);
    }

     /**
      * Dialog path. Saved fields are restored before setup so that setup sees the restored mode.
      * Display and instruction are restored after setup, because tvDisplay and tvInstruct are
      * bound there.
      */
     @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mView = inflater.inflate(R.layout.dialog_password_change, null);
        TypefaceHelper.typeface(mView);

        if (savedInstanceState != null) {
            pass = savedInstanceState.getString(EXTRA_PASS);
            confirmPass = savedInstanceState.getString(EXTRA_CONFIRM_PASS);
            isReconfirm = savedInstanceState.getBoolean(EXTRA_ISRECONFIRM);
            mode = (MODE) savedInstanceState.getSerializable(EXTRA_MODE);
        }
        setup();
        if (savedInstanceState != null) {
            String display = "";
            // In VERIFY_MODE the instruction set by setup stays; the other branches pick the step
            // that isReconfirm records.
            if (mode == MODE.VERIFY_MODE) {
                currInput = pass;
                display = pass;
            } else if (!isReconfirm) {
                currInput = pass;
                display = pass;
                tvInstruct.setText(R.string.msg_enter_pin);
            } else {
                currInput = confirmPass;
                display = confirmPass;
                tvInstruct.setText(R.string.msg_re_enter_pin);
            }
            tvDisplay.setText(display);
        }

        builder.customView(mView, false);
        return builder.build();
    }

    /**
     * Builds the view only when embedded, repeating the restore logic of onCreateDialog. When
     * shown as a dialog it returns null, because onCreateDialog supplies the view through
     * customView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!getShowsDialog()) {
            mView = inflater.inflate(R.layout.dialog_password_change, null);
            TypefaceHelper.typeface(mView);

            if (savedInstanceState != null) {
                pass = savedInstanceState.getString(EXTRA_PASS);
                confirmPass = savedInstanceState.getString(EXTRA_CONFIRM_PASS);
                isReconfirm = savedInstanceState.getBoolean(EXTRA_ISRECONFIRM);
                mode = (MODE) savedInstanceState.getSerializable(EXTRA_MODE);
            }
            setup();
            if (savedInstanceState != null) {
                String display = "";
                if (mode == MODE.VERIFY_MODE) {
                    currInput = pass;
                    display = pass;
                } else if (!isReconfirm) {
                    currInput = pass;
                    display = pass;
                    tvInstruct.setText(R.string.msg_enter_pin);
                } else {
                    currInput = confirmPass;
                    display = confirmPass;
                    tvInstruct.setText(R.string.msg_re_enter_pin);
                }
                tvDisplay.setText(display);
            }
            return mView;
        }
        return null;
    }


    /**
     * Reads the displayed text, which equals currInput. Example in CHANGE_PASS: 1234 then OK
     * stores pass and asks again; 1234 then OK matches, shows a toast, calls setPassword(id,
     * "1234") and dismisses. Entering 1235 instead restarts from the first entry with an error
     * toast.
     */
    public void onFinalize() {

        String result = tvDisplay.getText().toString();
        boolean isLengthValid = result.length() >= 4;
        // VERIFY_MODE skips the 4-digit minimum, so any length, even empty, is sent to the host
        // for checking.
        if (mode == MODE.VERIFY_MODE || isLengthValid) {
            if (mode == MODE.VERIFY_MODE) {
                if (mOnSetPasswordListener != null) {
                    mOnSetPasswordListener.onVerify(mId, this, result);
                    mOnSetPasswordListener.onVerify(mId, this, result, r);
                }
            } else {
                if (!isReconfirm) {
                    // First step: keep the entry, switch to the re-entry prompt and clear the pad
                    // for the second entry.
                    pass = tvDisplay.getText().toString(); // save to string
                    isReconfirm = true;
                    tvInstruct.setText(R.string.msg_re_enter_pin);
                    resetPass();
                    return;
                } else {
                    confirmPass = tvDisplay.getText().toString(); // save to string
                }
                if (isConfirmPass()) {
                    // CHANGE_PASS shows a success toast. SET_PASS shows none and instead finishes
                    // the hosting activity after dismissing.
                    if (mode != MODE.SET_PASS)
                        ToastUtils.show(getActivity(),
                                R.string.msg_password_change_successfully);
                    if (mOnSetPasswordListener != null)
                        mOnSetPasswordListener.setPassword(mId, pass);
                    dismiss();

                    if (mode == MODE.SET_PASS)
                        if (getActivity() != null)
                            getActivity().finish();
                } else {
                    // On a mismatch the flow returns to the first entry; the old pass is
                    // overwritten when OK is next pressed.
                    isReconfirm = false;
                    resetPass();
                    tvInstruct.setText(R.string.msg_enter_pin);
                    ToastUtils.show(getActivity(), R.string.err_wrong_password);
                }
            }
        } else {
            // With fewer than 4 digits the typed digits are kept and the flow stays on the same
            // step.
            ToastUtils.show(getActivity(), R.string.err_password_length);
        }
    }

    /**
     * Stops fingerprint listening while paused; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (fingerprintKeyManager != null)
            fingerprintKeyManager.stopListening();
    }

    /**
     * Resets the icon to the neutral fingerprint image when fingerprint security is enabled. It
     * restarts listening only if setup created a manager, then shows the container only if the
     * manager reports fingerprint auth as available.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FingerprintSecurityManager.isFingerPrintsSecurityEnabled(getContext()))
            mFPIcon.setImageResource(R.drawable.ic_fp);
        if (fingerprintKeyManager != null && FingerprintSecurityManager.isFingerPrintsSecurityEnabled(getContext())) {
            fingerprintKeyManager.startListening();

            mFingerPrintContainer.setVisibility(fingerprintKeyManager.isFingerPrintAuthAvailable() && FingerprintSecurityManager.isFingerPrintsSecurityEnabled(getContext()) ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * Saves mode and id for onCreate. Before re-entry the display is saved as the first entry;
     * during re-entry the stored first entry and the displayed second entry are both saved, so the
     * restore can choose by isReconfirm.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_MODE, mode);
        outState.putLong(EXTRA_ID, mId);

        if (mode == MODE.VERIFY_MODE) {
            String pass = tvDisplay.getText().toString();
            outState.putString(EXTRA_PASS, pass);
            outState.putString(EXTRA_CONFIRM_PASS, "");
        } else {
            String pass;
            if (!isReconfirm) {
                pass = tvDisplay.getText().toString();
                outState.putString(EXTRA_PASS, pass);
                outState.putString(EXTRA_CONFIRM_PASS, confirmPass);
            } else {
                pass = tvDisplay.getText().toString();
                outState.putString(EXTRA_PASS, this.pass);
                outState.putString(EXTRA_CONFIRM_PASS, pass);
            }
        }
        outState.putBoolean(EXTRA_ISRECONFIRM, isReconfirm);
    }

    /**
     * Clears the pad and both entries and returns to the first-entry step.
     */
    public void reset() {
        resetPass();
        pass = "";
        confirmPass = "";
        isReconfirm = false;
    }

    /**
     * INVISIBLE keeps the button's layout space. This does nothing unless setup bound the button
     * in VERIFY_MODE.
     */
    public void setChangeEmailVisibility(boolean v) {
        if (btnChangeEmail != null) {
            btnChangeEmail.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Ignored until setup has bound tvInstruct.
     */
    public void setInstruction(String s) {
        if (tvInstruct != null)
            tvInstruct.setText(s);
    }

    /**
     * If called before attach, onAttach keeps this listener instead of casting the activity.
     */
    public void setResultListener(OnSetPassword listener) {
        mOnSetPasswordListener = listener;
    }

    /**
     * Stores the Runnable that onFinalize passes to the four-argument onVerify.
     */
    public void setRunnable(Runnable r) {
        this.r = r;
    }
}
