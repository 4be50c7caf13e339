package service;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP 1.1 calls to the state's ePoS web service. Each returns the reply's body (bodyIn), or
 * null when the call fails.
 */
public class WebService {
	private static final String NAMESPACE = "http://service.epos.nic/";
	/**
	 * Milliseconds, so 20 seconds per call, given to each transport.
	 */
	private static final int TIMEOUT = 20000;

	/** The service's address: the system property "epos.service.url", else this machine. */
	public static String getUrl() {
		// Read on every call, so setting the property redirects later calls without a restart.
		return System.getProperty("epos.service.url", "http://localhost:8080/ePosService");
	}

	public static SoapObject validateUser(String fpsId, String password) {
		return call("validateUser", "fpsId", fpsId, "password", password);
	}

	public static SoapObject getMemberDetails(String rcNumber) {
		return call("getMemberDetails", "rcNumber", rcNumber);
	}

	public static SoapObject getEntitlement(String rcNumber) {
		return call("getEntitlement", "rcNumber", rcNumber);
	}

	public static SoapObject getStockReportDetails(String shopNo) {
		return call("getStockReportDetails", "shopNo", shopNo);
	}

	public static SoapObject getShopDetails(String shopNo) {
		return call("getShopDetails", "shopNo", shopNo);
	}

	public static SoapObject saveLocation(String fpsId, String password, double latitude, double longitude) {
		return call("saveLocation", "fpsId", fpsId, "password", password,
				"latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude));
	}

	/** Sends one call with the given name/value pairs as its parameters. */
	private static SoapObject call(String method, String... params) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, method);
			// Parameters come as name/value pairs. An odd count throws here, and the catch turns
			// that into null.
			for (int i = 0; i < params.length; i += 2) {
				request.addProperty(params[i], params[i + 1]);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// The SOAPAction header is the namespace followed by the method name.
			new HttpTransportSE(getUrl(), TIMEOUT).call(NAMESPACE + method, envelope);
			// A fault reply is not a SoapObject, so the cast fails and the call returns null.
			return (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
