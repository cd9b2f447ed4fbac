/*
 * Carries one majlis record from JSON, with a title and a video string for each of three languages
 * (arabic, english, dz), plus a logo and two timestamps.
 */
package brimerex.salaat.data.network.responses.Models

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other models, this is a plain class, so it has no generated equals, hashCode, copy or
 * toString, and instances compare by identity; majlis_number is read as a String.
 */
class ResMujlis(

        @SerializedName("id")
        val id: Int,

        @SerializedName("majlis_number")
        val majlis_number: String,

        @SerializedName("arabic_title")
        val arabic_title: String,

        @SerializedName("english_title")
        val english_title: String,

        @SerializedName("dz_title")
        val dz_title: String,

        @SerializedName("arabic_video")
        val arabic_video: String,

        @SerializedName("english_video")
        val english_video: String,

        @SerializedName("dz_video")
        val dz_video: String,

        @SerializedName("majlis_logo")
        val majlis_logo: String,

        @SerializedName("created_at")
        val created_at: String,

        @SerializedName("updated_at")
        val updated_at: String
)
