/*
 * Checks the binder code of ILicenseService and ISignedLicenseService. For a local binder,
 * Stub.asInterface answers the stub itself, and for null it answers null. For a binder that only
 * forwards transactions, asInterface answers a different object, a proxy. The proxy's calls are
 * written to Parcels, forwarded to the stub's transact and read back. String, boolean and int
 * arguments, a SignedResponse and a null result all make the round trip.
 */
package de.renberel.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both licence service interfaces, called through Proxy and answered by Stub. */
@RunWith(RobolectricTestRunner.class)
public class LicenseServicesTest {

	/** a binder of another process: no local interface, its calls go to the stub */
	private static IBinder remote(final Binder stub) {
		// The anonymous Binder has no interface attached, so asInterface cannot find a local one
		// and builds a proxy; onTransact hands each call's code and parcels to the stub.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		};
	}

	@Test
	public void licenseServiceCallsReachTheStub() throws Exception {
		final StringBuilder calls = new StringBuilder();
		ILicenseService.Stub stub = new ILicenseService.Stub() {
			// Echoes every argument in order, so a swapped or lost parameter shows in the result.
			public String isLicensed(String publicKey, String pname, boolean debug) {
				return publicKey + "/" + pname + "/" + debug;
			}
			public void authenticate(String emailAddress, String password, boolean remember) {
				calls.append(emailAddress).append('/').append(password).append('/').append(remember);
			}
		};
		// The stub is a Binder with its own interface attached, so asInterface answers the same
		// object.
		assertSame(stub, ILicenseService.Stub.asInterface(stub));
		assertNull(ILicenseService.Stub.asInterface(null));

		ILicenseService proxy = ILicenseService.Stub.asInterface(remote(stub));
		assertNotSame(stub, proxy);
		assertEquals("key/org.example/true", proxy.isLicensed("key", "org.example", true));
		proxy.authenticate("a@example.com", "secret", false);
		assertEquals("a@example.com/secret/false", calls.toString());
	}

	@Test
	public void signedServiceSendsItsResponseBack() throws Exception {
		ISignedLicenseService.Stub stub = new ISignedLicenseService.Stub() {
			public SignedResponse isLicensed(String publicKey, String pname, int salt, boolean debug) {
				// debug true returns null, which checks that a null parcelable result comes back
				// as null through the proxy.
				return debug ? null : new SignedResponse(pname + ":" + salt, publicKey);
			}
			public void authenticate(String emailAddress, String password, boolean remember) {
			}
		};
		ISignedLicenseService proxy = ISignedLicenseService.Stub.asInterface(remote(stub));
		SignedResponse response = proxy.isLicensed("key", "org.example", 42, false);
		assertEquals("org.example:42", response.getSignedData());
		assertEquals("key", response.getSignature());
		assertNull(proxy.isLicensed("key", "org.example", 42, true));
	}
}
