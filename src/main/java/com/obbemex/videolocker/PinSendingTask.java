/*
 * Emails a PIN to an address on a background thread, and shows progress and result as toasts
 * posted through a Handler the caller supplies. Execute it with two strings, the address first and
 * the PIN second. The mail account's login comes from decrypting embedded strings with
 * KeyEncryption, and the subject and body are built from string resources stamped with the current
 * time.
 */
package com.obbemex.videolocker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import encryption.KeyEncryption;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

import library.ToastUtils;

import mail.Mail;

class PinSendingTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * Used to post every toast, both from onPreExecute and from the background thread.
	 */
	private Handler handler;
	private Context context;

	public PinSendingTask(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		handler.post(new Runnable() {

			@Override
			public void run() {
				ToastUtils.show(context, context
						.getString(R.string.msg_send_pin_in_process));
			}

		});
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params must hold at least two entries; a shorter array throws
		// ArrayIndexOutOfBoundsException here.
		String toAddress = params[0];
		String pin = params[1];
		KeyEncryption k = null;
		try {
			k = new KeyEncryption();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (ResultErrorException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

		if (k != null) {
			String usr, pass;
			try {
				// If either decryption fails, the task returns false before any mail is built.
				usr = k.decryptString("PPxWED145oXFkaemqffryiEUzkTZk2+dtKUP8g==");
				pass = k.decryptString("JKAWGx5K8JLPlfTt");
			} catch (ResultErrorException e) {
				e.printStackTrace();
				return false;
			}
			// 12-hour clock with an AM/PM marker in the default locale; the same string goes into
			// both the subject and the body.
			String sDate = new SimpleDateFormat("dd/MMM/yyyy hh:mm aaa")
					.format(new Date());
			Mail sender = new Mail(usr, pass);
			sender.setTo(new String[] { toAddress });
			sender.setFrom("noreply@mailer.example");
			sender.setSubject(context.getString(R.string.msg_mail_subject,
					new Object[] { sDate }));
			sender.setBody(context.getString(R.string.msg_mail_body,
					new Object[] { pin, sDate }));
			try {
				// Any exception from sending is caught below, which posts the failure toast and
				// returns false; success posts the success toast instead.
				sender.send();
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(context,
								context.getString(R.string.msg_send_pin_success));

					}

				});
			} catch (Exception e1) {
				e1.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(context,
								context.getString(R.string.msg_send_pin_failed));
					}

				});
				return false;
			}
		}
		return true;
	}
}
