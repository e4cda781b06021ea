/*
 * Collects a recovery email address and reports it, together with a default address and a secret
 * key, to an OnSetResult listener. setup wires the shared layout for both the dialog path
 * (onCreateDialog) and the embedded path (onCreateView). It also prefills the field from device
 * accounts. On first creation it loads the key from the activity's intent extras; after recreation
 * it takes it from the saved bundle. runNextCallBack reports and dismisses only when the text
 * matches an email pattern; runBackCallBack always reports back.
 */
package fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obbemex.videolocker.LoginV2;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.ResultErrorException;
import com.norbsoft.typefacehelper.TypefaceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import library.ToastUtils;

import util.AccountChooser;
import util.MDialogHelper;

/**
 * Asks for a recovery email, shown either as a dialog or embedded as a view; in CHANGE_EMAIL mode
 * the two embedded buttons swap meaning.
 */
public class EmailDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Request code for the account chooser, matched in onActivityResult.
	 */
	private static final int GET_ACCOUNTS = 120;
	/**
	 * Sent as the default email only in SET_EMAIL mode on first creation. In CHANGE_EMAIL mode
	 * default_email stays empty.
	 */
	private static String DEFAULT_EMAIL = "recovery@mail.example";

	public interface OnSetResult {
		void onBack();

		void onDismiss();

		void onNext(String recoveryEmail, String defaultEmail, String securityKey);
	}

	public enum MODE {
		CHANGE_EMAIL, SET_EMAIL
	}

	private EditText etEmail;
	private ListView etEmailList;
	private String email = null;
	private String default_email = "";
	private String pass; // secure key
	private Button btnPick;
	private OnSetResult mOnSetResult;
	private View mView;

	private MODE mode = MODE.SET_EMAIL;

	public EmailDialog() {

	}

	/**
	 * The mode is kept in the saved state, so a recreated fragment keeps it.
	 */
	@SuppressLint("ValidFragment")
	public EmailDialog(MODE type) {
		this.mode = type;
	}

	/**
	 * Keeps only account names that match the platform email pattern, in the order AccountManager
	 * returns them.
	 */
	private List<String> getEmails() {
		List<String> emailSet = new ArrayList<String>();
		final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

		AccountManager am = AccountManager.get(getActivity());
		Account[] accounts = am.getAccounts();

		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				emailSet.add(account.name);
			}
		}
		return emailSet;
	}

	/**
	 * As a side effect, this stores the current text in email before testing it.
	 */
	private boolean isEmail() {
		email = etEmail.getText().toString();
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private void runBackCallBack() {
		// The listener is called first, then the dialog is dismissed. When embedded there is no
		// dialog, so dismiss is skipped.
		if (mOnSetResult != null)
			mOnSetResult.onBack();
		if (getDialog() != null)
			dismiss();
	}

	private void runNextCallBack() {
		// Invalid text shows a toast and reports nothing.
		if (isEmail()) {
			saveChanges();
			if (getDialog() != null)
				dismiss();
		} else {
			ToastUtils.show(getActivity(), R.string.err_input_not_email);
		}
	}

	private void saveChanges() {
		this.email = etEmail.getText().toString();
		if (this.mOnSetResult != null) {
			// pass is null if the intent had no extras or no SECRET_KEY entry.
			this.mOnSetResult.onNext(this.email, default_email, this.pass);
		}
	}

	private void setup(Bundle savedInstanceState) {

		Button btnNext = (Button) mView.findViewById(R.id.btnNext);
		Button btnBack = (Button) mView.findViewById(R.id.btnBack);

		etEmail = (EditText) mView.findViewById(R.id.email);
		etEmailList = (ListView) mView.findViewById(R.id.list);
		btnPick = (Button) mView.findViewById(R.id.pick);

		List<String> emails = getEmails();
		// On first creation, this prefill is overwritten further down: blank in SET_EMAIL mode,
		// the stored recovery email in CHANGE_EMAIL mode.
		if (emails.size() > 0) {
			etEmail.setText(emails.get(0));
		}
		
		btnPick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AccountChooser.getAccountChooserIntent();
				startActivityForResult(intent, GET_ACCOUNTS);
			}
		});

		etEmailList.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				emails));
		etEmailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				etEmail.setText(parent.getItemAtPosition(position).toString());
			}
		});

		LinearLayout root = (LinearLayout) mView
				.findViewById(com.karumi.dexter.R.id.container);
		// In dialog form the list container and the pick button are hidden, leaving the text
		// field.
		if (getShowsDialog()) {
			root.setVisibility(View.GONE);
			btnPick.setVisibility(View.GONE);
		}

		if (mode == MODE.CHANGE_EMAIL) {
			btnNext.setText(R.string.cancel);
			btnBack.setText(R.string.confirm);
			mView.findViewById(R.id.recovery).setVisibility(View.GONE);
		}

		if (savedInstanceState == null) {
			Bundle extras = getActivity().getIntent().getExtras();
			if (extras != null) {
				pass = extras.getString("SECRET_KEY");
			}
			if (mode == MODE.CHANGE_EMAIL) {
				try {
					// If the lookup throws, the trace is printed and email keeps its earlier
					// value, which is null on a fresh fragment.
					email = LoginV2.getInstance(getContext()).getRecoveryEmail();
				} catch (ResultErrorException e) {
					e.printStackTrace();
				}
				etEmail.setText(email);
			} else {
				etEmail.setText("");
				email = "";
				default_email = DEFAULT_EMAIL;
			}
		} else {
			// These values come from the bundle that onSaveInstanceState filled. mode was already
			// restored in onCreate.
			email = savedInstanceState.getString("email");
			default_email = savedInstanceState.getString("default_email");
			pass = savedInstanceState.getString("pass");
		}
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			@Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request, or a cancelled pick, leaves the field unchanged.
		if ((requestCode == GET_ACCOUNTS) && (resultCode == Activity.RESULT_OK)) {
			String emailAddress = data
					.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			etEmail.setText(emailAddress);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		super.onAttach(activity);
		try {
			mOnSetResult = (OnSetResult) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSetResult");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnNext:
			if (mode == MODE.CHANGE_EMAIL) {
				runBackCallBack();
			} else {
				runNextCallBack();
			}
			break;
		case R.id.btnBack:
			if (mode == MODE.CHANGE_EMAIL) {
				runNextCallBack();
			} else {
				runBackCallBack();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before onCreateDialog or onCreateView, so setup sees the restored mode.
		if (savedInstanceState != null)
			mode = (MODE) savedInstanceState.getSerializable("mode");
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.step_recovery, null);
		setup(savedInstanceState);
		TypefaceHelper.typeface(mView);

		// autoDismiss(true) lets the dialog library close the dialog after a button press, whether
		// or not runNextCallBack accepted the address.
		return MDialogHelper.getBuilder(getActivity())
				.title(R.string.pin_recovery).customView(mView, false)
				.theme(Theme.DARK).positiveText(R.string.confirm)
				.negativeText(R.string.cancel)
				.negativeColorRes(android.R.color.white)
				.positiveColorRes(android.R.color.white).autoDismiss(true)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						runBackCallBack();
					}

					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						runNextCallBack();
					}
				}).build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// In dialog mode this returns no view, because onCreateDialog builds it there.
		if (!getShowsDialog()) {
			mView = inflater.inflate(R.layout.step_recovery, null);
			if (mode == MODE.CHANGE_EMAIL && getDialog() != null) {
				getDialog().setTitle(R.string.pin_recovery);
				getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);
			}
			TypefaceHelper.typeface(mView);
			setup(savedInstanceState);
			return mView;
		}
		return null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// This fires on every dismissal, so the listener can get onDismiss after onNext or onBack.
		if (mOnSetResult != null) {
			mOnSetResult.onDismiss();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key is saved too, so recreation does not have to read the intent again.
		outState.putString("email", email);
		outState.putString("default_email", default_email);
		outState.putString("pass", pass);
		outState.putSerializable("mode", mode);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!getShowsDialog() && mode == MODE.CHANGE_EMAIL && getDialog() != null) {
			getDialog().setFeatureDrawableResource(
					Window.FEATURE_LEFT_ICON,
					R.drawable.ic_unlock);
		}
	}

	public void setResultListener(OnSetResult listener) {
		// onAttach overwrites the listener with the activity, so call this after attach for it to
		// last.
		mOnSetResult = listener;
	}

}
