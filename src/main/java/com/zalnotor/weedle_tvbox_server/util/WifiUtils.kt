package com.zalnotor.weedle_tvbox_server.util

import android.content.Context
import android.net.wifi.WifiManager
import android.widget.Toast

/** The dotted IPv4 address of the current Wi-Fi connection; WifiInfo keeps it little-endian. */
fun getIpAddress(context: Context): String {
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val ip = wifiManager.connectionInfo.ipAddress
    return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
}

fun showToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
