/*
 * Lets a user choose a passport environment and push settings, saves them to the default MMKV
 * store, sends them to React Native as an onEnvChanged event, then ends the process. onCreate
 * loads the stored values (or their defaults) into the fields and the views before any listener is
 * attached. The radio group updates passportEnv as soon as a button is checked. The three push
 * fields are read from their EditTexts only when the restart button is tapped.
 */
package com.garmetro.dimina.dokit

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.facebook.react.bridge.WritableNativeMap
import com.tencent.mmkv.MMKV
import com.garmetro.dimina.R
import com.garmetro.dimina.RNDiminaModule

import kotlin.system.exitProcess

const val TAG = "DiminaEnvModifyActivity"

class DiminaEnvModifyActivity : FragmentActivity() {
    /**
     * These starting values match the decodeString defaults below, and onCreate overwrites them
     * before either listener can fire.
     */
    private var passportEnv = "online"
    private var pushAppId = "YOUR_PUSH_APP_ID"
    private var pushIp = "push-gateway.example"
    private var pushType = "2067"

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dimina_env_modify_layout)
        val rgPassport: RadioGroup = findViewById(R.id.rg_passport)
        val etPushAppId: EditText = findViewById(R.id.et_push_appid)
        val etPushIp: EditText = findViewById(R.id.et_push_ip)
        val etPushType: EditText = findViewById(R.id.et_push_type)
        val btnRestart: Button = findViewById(R.id.btn_restart)
        passportEnv = MMKV.defaultMMKV().decodeString("passportEnv", "online")
        pushAppId = MMKV.defaultMMKV().decodeString("pushAppId", "YOUR_PUSH_APP_ID")
        pushIp = MMKV.defaultMMKV().decodeString("pushIp", "push-gateway.example")
        pushType = MMKV.defaultMMKV().decodeString("pushType", "2067")
        // Any stored value other than "online" checks the offline button.
        rgPassport.check(if(passportEnv == "online") R.id.rb_passport_online else R.id.rb_passport_offline)
        etPushAppId.setText(pushAppId)
        etPushIp.setText(pushIp)
        etPushType.setText(pushType)
        rgPassport.setOnCheckedChangeListener { _, checkedId ->
            passportEnv = when(checkedId) {
                R.id.rb_passport_online -> "online"
                R.id.rb_passport_offline -> "offline"
                else -> "online"
            }
        }
        btnRestart.setOnClickListener {
            // Edits are not kept until this click, and empty fields are saved as empty strings.
            pushAppId = etPushAppId.text.toString()
            pushIp = etPushIp.text.toString()
            pushType = etPushType.text.toString()
            Log.d(TAG, "passportEnv: $passportEnv, pushAppId: $pushAppId, pushIp: $pushIp, pushType: $pushType")
            // The values are written to MMKV before the process exits, so they are still there
            // when onCreate reads them on the next start.
            MMKV.defaultMMKV().encode("passportEnv", passportEnv)
            MMKV.defaultMMKV().encode("pushAppId", pushAppId)
            MMKV.defaultMMKV().encode("pushIp", pushIp)
            MMKV.defaultMMKV().encode("pushType", pushType)
            val params = WritableNativeMap()
            params.putString("passportEnv", passportEnv)
            params.putString("pushAppId", pushAppId)
            params.putString("pushIp", pushIp)
            params.putString("pushType", pushType)
            RNDiminaModule.sendMessage("onEnvChanged", params)
            Toast.makeText(this, "将在3s后重启生效", Toast.LENGTH_LONG).show()
            // The 3000 ms delay leaves time for the toast and the emitted event before
            // exitProcess(0) stops the whole process.
            Handler().postDelayed({
                exitProcess(0)
            }, 3000)
        }
    }
}
