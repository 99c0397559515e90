/*
 * Calls a SOAP 1.1 web service method on a new background thread and hands the response body to a
 * callback on the main thread. Each call builds a request from the property map, posts it to the
 * given URL with namespace plus method name as the SOAP action, and casts the body to a
 * SoapObject.
 */
package com.fenlerix.android.appframework.network;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用 .NET WebService（SOAP 1.1）：在后台线程请求，在主线程回调；失败时回调 null
 */
public class WebServiceHelper {

	private static final String NAMESPACE = "http://tempuri.org/";

	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}

	public static void callWebService(final String url, final String methodName,
			final HashMap<String, String> properties, final WebServiceCallBack callBack) {
		// Bound to the main looper, so the callback always runs on the UI thread whichever thread
		// called this method.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// Any failure, including a null map, a transport error or a body that is not a
				// SoapObject, is printed and leaves result null, which the callback then receives.
				SoapObject result = null;
				try {
					SoapObject request = new SoapObject(NAMESPACE, methodName);
					for (Map.Entry<String, String> property : properties.entrySet()) {
						request.addProperty(property.getKey(), property.getValue());
					}
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// Makes ksoap2 write the parameters in the namespace, as .NET services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					new HttpTransportSE(url).call(NAMESPACE + methodName, envelope);
					result = (SoapObject) envelope.bodyIn;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy is needed so the anonymous Runnable can capture the result.
				final SoapObject answer = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(answer);
					}
				});
			}
		}.start();
	}
}
