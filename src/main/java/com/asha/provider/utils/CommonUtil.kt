package com.asha.provider.utils

import android.content.Context
import android.location.Geocoder
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.asha.provider.R
import com.asha.provider.ui.views.Toaster
import com.asha.provider.models.BaseResponse
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.util.Locale

class CommonUtil {

    companion object {

        /** textColor and backgroundColor are colour resources. */
        fun showSnackBar(context: Context, view: View, message: String, textColor: Int, backgroundColor: Int) {
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            snackbar.view.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            snackbar.setTextColor(ContextCompat.getColor(context, textColor))
            snackbar.show()
        }

        /** A request that got no usable response: no connection, or a reply the app can't read. */
        fun handleException(context: Context, t: Throwable) {
            PrintLogE(Log.getStackTraceString(t))
            makeToast(context, context.getString(if (t is IOException) R.string.connection_error else R.string.unexpected_error))
        }

        /** The message of a BaseResponse error body, or the unexpected-error text when the body holds none. */
        fun errorMessage(context: Context, errorBody: String): String =
            try { Gson().fromJson(errorBody, BaseResponse::class.java)?.message } catch (e: JsonParseException) { null }
                ?: context.getString(R.string.unexpected_error)

        fun makeToast(context: Context, message: String) {
            Toaster(context).makeToast(message)
        }

        /** The instance-id token when it is already known, else null. */
        fun getDeviceToken(context: Context): String? {
            val task = FirebaseInstanceId.getInstance().instanceId
            return if (task.isSuccessful) task.result?.token else null
        }

        /** The address lines at latitude, longitude, or "" when none is known. */
        fun getCompleteAddressString(context: Context, latitude: Double, longitude: Double): String {
            return try {
                val address = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
                    ?.firstOrNull() ?: return ""
                (0..address.maxAddressLineIndex).joinToString("\n") { address.getAddressLine(it) }
            } catch (e: IOException) {
                PrintLogE(e.toString())
                ""
            }
        }

        fun PrintLogE(message: String) {
            Log.e("asha", message)
        }
    }
}
