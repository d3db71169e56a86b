package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as b_2

/**
 * Equality and hashing are generated from all five constructor fields, displayAmount included.
 */
data class Adjustment
(                
    @field:b_2("label")
    var label : String,
    
    @field:b_2("display_amount")
    private var displayAmount : String,
    
    @field:b_2("amount")
    var amount : BigDecimal,
    
    @field:b_2("raw_label")
    var rawLabel : String,
    
    @field:b_2("code")
    var code: String
) : ApiModel()
