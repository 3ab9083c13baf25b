/*
 * Gives each platform endpoint one method that names the endpoint, the answer class and its form
 * fields; every method except verifyIdentity sends the signed-in USERNAME. Each method goes
 * through post, which encodes the fields and sends them on the shared ThreadPool. Gson then parses
 * the JSON answer into the given class, and a main-looper Handler hands the result or the
 * exception to the callback. post never looks at the answer's own success flag, so a refused
 * request still reaches onSuccess and the caller has to check it.
 */
package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.BaseResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.MessageResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.TaskResult;
import com.valnonor.sdk.domain.WindowResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The platform's API. Each call is one POST to BASE_URL + "api/" + name, made off the main
 * thread; the callback runs on the main thread, onError on any network or parse failure.
 */
public class ApiClient {
	/**
	 * One client is shared by every caller, and its Gson and Handler are made once with it.
	 */
	private static final ApiClient INSTANCE = new ApiClient();
	private final Gson gson = new Gson();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread started the
	 * request.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static ApiClient getInstance() {
		return INSTANCE;
	}

	public void fetchWindowInfo(ApiCallback<WindowResult> callback) {
		// USERNAME is read when the call is made, so a request sent before sign-in carries an
		// empty username.
		post("window_info", WindowResult.class, callback, "username", UConstants.USERNAME);
	}

	public void fetchStrategies(int page, int size, ApiCallback<StrategyResult> callback) {
		post("strategies", StrategyResult.class, callback, "username", UConstants.USERNAME, "page", page, "size", size);
	}

	public void verifyIdentity(String username, String name, String id, ApiCallback<Result> callback) {
		post("verify", Result.class, callback, "username", username, "name", name, "id_card", id);
	}

	/** An empty phone asks for a code to the phone already bound. */
	public void requestSmsCode(String phone, ApiCallback<BaseResult> callback) {
		post("sms", BaseResult.class, callback, "username", UConstants.USERNAME, "phone", phone);
	}

	/** Sets a new password, checked by the SMS code sent to the bound phone. */
	public void bindPhone(String phone, String password, String code, ApiCallback<BaseResult> callback) {
		post("password", BaseResult.class, callback, "username", UConstants.USERNAME, "phone", phone, "password", password, "code", code);
	}

	/** Binds the phone (bind true) or unbinds the bound one, checked by its SMS code. */
	public void changePhoneBinding(boolean bind, String phone, String code, ApiCallback<BaseResult> callback) {
		// bind goes out as 1 or 0; when unbinding, PhoneBindDialog passes an empty phone.
		post("bind_phone", BaseResult.class, callback, "username", UConstants.USERNAME, "bind", bind ? 1 : 0, "phone", phone, "code", code);
	}

	public void fetchGifts(int page, ApiCallback<GiftResult> callback) {
		post("gifts", GiftResult.class, callback, "username", UConstants.USERNAME, "page", page);
	}

	public void claimGift(int id, ApiCallback<AbcResult> callback) {
		post("gift_claim", AbcResult.class, callback, "username", UConstants.USERNAME, "id", id);
	}

	public void fetchMessages(int page, ApiCallback<MessageResult> callback) {
		post("messages", MessageResult.class, callback, "username", UConstants.USERNAME, "page", page);
	}

	public void getTasks(boolean done, ApiCallback<TaskResult> callback) {
		// done goes through String.valueOf, so the server receives true or false rather than 1 or
		// 0.
		post("tasks", TaskResult.class, callback, "username", UConstants.USERNAME, "done", done);
	}

	public void claimTask(int tid, ApiCallback<AbcResult> callback) {
		post("task_claim", AbcResult.class, callback, "username", UConstants.USERNAME, "tid", tid);
	}

	/** Mode 0 answers a payload to pay in place, mode 1 a Base64 QR image. */
	public void createOrder(String payType, String amount, int mode, ApiCallback<Result> callback) {
		post("order", Result.class, callback, "username", UConstants.USERNAME, "pay_type", payType, "amount", amount, "mode", mode);
	}

	/** params holds name, value, name, value, ... */
	private <T> void post(final String name, final Class<T> type, final ApiCallback<T> callback, final Object... params) {
		final String url = UConstants.BASE_URL + "api/" + name;
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				Exception error = null;
				try {
					StringBuilder body = new StringBuilder();
					// Reads the pairs two at a time: ("username", "u1", "page", 2) becomes
					// username=u1&page=2. Names are sent as they are and values are URL-encoded as
					// UTF-8; an odd count throws inside the try and ends in onError.
					for (int i = 0; i < params.length; i += 2) {
						body.append(i == 0 ? "" : "&").append(params[i]).append('=')
								.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting and reading each wait at most 10 seconds; a timeout throws into
					// the catch below and becomes onError.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Turning output on makes HttpURLConnection send the form body as a POST.
					conn.setDoOutput(true);
					conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
					// getInputStream throws on an HTTP error status, so such answers end in
					// onError; the reader is closed even when parsing fails.
					try (Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
						result = gson.fromJson(reader, type);
					}
					// Gson gives null for an empty body; raising an exception here means onSuccess
					// never receives null.
					if (result == null) {
						throw new IOException("empty answer from " + name);
					}
				} catch (Exception e) {
					error = e;
				}
				// Copied into finals so the main-thread Runnable can capture them.
				final T finalResult = result;
				final Exception finalError = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (finalError != null) {
							callback.onError(finalError);
						} else {
							callback.onSuccess(finalResult);
						}
					}
				});
			}
		});
	}
}
