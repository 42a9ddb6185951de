/*
 * Parcelable pair of module id and percentage, both strings, which Gson maps from the JSON keys
 * ModuleId and Percentage and Android can pass through a Parcel. writeToParcel, the Parcel
 * constructor and readFromParcel all use the same field order, so the three must change together.
 */
package com.as.delta.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ModulePercentageModel implements Parcelable {

    /**
     * Gson uses these annotated names as the JSON keys, so renaming the Java fields does not
     * change the JSON format.
     */
    @SerializedName("ModuleId")
    private String ModuleId;
    @SerializedName("Percentage")
    private String Percentage;

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String ModuleId) {
        this.ModuleId = ModuleId;
    }

    public String getPercentage() {
        return Percentage;
    }

    public void setPercentage(String Percentage) {
        this.Percentage = Percentage;
    }

    public ModulePercentageModel() {
    }

    @Override
    public int describeContents() {
        // Returning 0 says the flattened data holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The order matters: the Parcel constructor reads ModuleId first and then Percentage, so
        // swapping either side mixes up the two values.
        dest.writeString(this.ModuleId);
        dest.writeString(this.Percentage);
    }

    /**
     * Refills an existing instance from a Parcel, reading in the same order that writeToParcel
     * wrote.
     */
    public void readFromParcel(Parcel source) {
        this.ModuleId = source.readString();
        this.Percentage = source.readString();
    }

    protected ModulePercentageModel(Parcel in) {
        this.ModuleId = in.readString();
        this.Percentage = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances; newArray returns an
     * array of the requested size that holds only nulls.
     */
    public static final Parcelable.Creator<ModulePercentageModel> CREATOR = new Parcelable.Creator<ModulePercentageModel>() {
        @Override
        public ModulePercentageModel createFromParcel(Parcel source) {
            return new ModulePercentageModel(source);
        }

        @Override
        public ModulePercentageModel[] newArray(int size) {
            return new ModulePercentageModel[size];
        }
    };
}
