/*
 * Holds one price adjustment that Gson fills from the JSON keys in the annotations. Being a data
 * class, its equality and hashing come from all five constructor properties, including the private
 * displayAmount.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class Adjustment
(                
    @field:SerializedName("label")
    var label : String,
    
    @field:SerializedName("display_amount")
    private var displayAmount : String,
    
    @field:SerializedName("amount")
    var amount : BigDecimal,
    
    @field:SerializedName("raw_label")
    var rawLabel : String,
    
    @field:SerializedName("code")
    var code: String
) : ApiModel()
