/*
 * Immutable pair of strings that Android can flatten into a Parcel and rebuild. Parcel strings
 * carry no names, so writeToParcel and CREATOR must handle the two fields in the same order or the
 * values swap.
 */
package de.renberel.app.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of ISignedLicenseService.isLicensed: the signed response text and its signature, sent
 * through a Parcel in that order.
 */
public class SignedResponse implements Parcelable
{
  public static final Parcelable.Creator<SignedResponse> CREATOR = new Parcelable.Creator<SignedResponse>()
  {
    @Override
    public SignedResponse createFromParcel(Parcel in)
    {
      // Java evaluates arguments left to right, so the first string read becomes signedData, which
      // matches the order writeToParcel writes them.
      return new SignedResponse(in.readString(), in.readString());
    }

    @Override
    public SignedResponse[] newArray(int size)
    {
      return new SignedResponse[size];
    }
  };

  private final String signedData;
  private final String signature;

  public SignedResponse(String signedData, String signature)
  {
    this.signedData = signedData;
    this.signature = signature;
  }

  public String getSignedData()
  {
    return signedData;
  }

  public String getSignature()
  {
    return signature;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(signedData);
    dest.writeString(signature);
  }
}
