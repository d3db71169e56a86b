/*
 * Gson model of a distance response: a status, destination and origin address arrays, and rows.
 * SerializedName ties each field to its JSON key, so renaming a field keeps the JSON format.
 */
package ch.evtario.mobile.android.model;

import com.google.gson.annotations.SerializedName;

public class DistanceResponse {

    @SerializedName("status")
    private String status;

    /**
     * The JSON key here is "destination_addresses", the same plural that the getter and setter use.
     */
    @SerializedName("destination_addresses")
    private String[] destinationAddresses;

    @SerializedName("origin_addresses")
    public String[] originAddresses;

    /**
     * Gson leaves this null when the JSON has no "rows" key.
     */
    @SerializedName("rows")
    private Rows[] rows;

    @Override
    public String toString() {
        return "[status = " + status + ", destination_addresses = " + destinationAddresses + ", origin_addresses = " + originAddresses + ", rows = " + rows + "]";
    }

    public String[] getDestination_addresses() {
        return destinationAddresses;
    }

    public String[] getOrigin_addresses() {
        return originAddresses;
    }

    public Rows[] getRows() {
        return rows;
    }

    public String getStatus() {
        return status;
    }

    public void setDestination_addresses(String[] destinationAddresses) {
        this.destinationAddresses = destinationAddresses;
    }
    public void setOrigin_addresses(String[] originAddresses) {
        this.originAddresses = originAddresses;
    }

    public void setRows(Rows[] rows) {
        this.rows = rows;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
