/*
 * Reports phone call state changes to VoiceEngineJava. listenPhoneState registers a listener with
 * the system TelephonyManager only when no manager is stored yet and READ_PHONE_STATE is granted.
 * A stored manager is what keeps later calls from registering again. Ringing is forwarded as
 * static_onPhoneInterrupt(1, 0) and a return to idle as (0, 1); other states, such as off-hook,
 * send nothing. A failed permission check counts as not granted, and errors while registering are
 * swallowed.
 */
package com.zallarix.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// 监听手机通话事件
class PhoneInterruptListener extends PhoneStateListener {
    /**
     * Shared by all instances. It is set before listen is called, so if listen throws, no later
     * call registers again.
     */
    static TelephonyManager telephonyManager = null;

    // 声明一个私有的变量来存储上下文的引用
    private Context context;

    // 构造函数，接收一个上下文对象作为参数，并将其赋值给成员变量
    public PhoneInterruptListener(Context context) {
        this.context = context;
    }

    // 重写父类的 onCallStateChanged 方法，当电话状态（如响铃、挂断等）发生变化时被调用
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // 调用父类的 onCallStateChanged 方法
        super.onCallStateChanged(state, incomingNumber);

        switch (state) {
            /*
            * 通话状态
            *
            * 0		空闲状态，没有通话也没有响铃
            * 1		手机响铃
            *
            * */
            case TelephonyManager.CALL_STATE_RINGING:
                // 手机响铃
                VoiceEngineJava.static_onPhoneInterrupt(1, 0);
                break;
            // States not listed here, including off-hook, fall out of the switch without a call.
            case TelephonyManager.CALL_STATE_IDLE:
                // 回到空闲状态
                VoiceEngineJava.static_onPhoneInterrupt(0, 1);
                break;
        }
    }


    // 定义一个静态方法，用于检查应用是否具有 READ_PHONE_STATE 权限
    static boolean hasReadPhoneStatePermission(Context context) {
        // 尝试检查权限，如果设备或应用环境出现问题，捕获异常以避免程序崩溃
        try {
            // 使用 PackageManager 检查应用是否有 READ_PHONE_STATE 权限
            return context.getPackageManager().checkPermission(
                    // 权限字符串
                    Manifest.permission.READ_PHONE_STATE,
                    // 应用的包名
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            // 如果在检查权限时发生异常，返回 false
            return false;
        }
    }

    // 方法用于监听手机状态
    static void listenPhoneState(Context context) {
        // 检查 telephonyManager 是否尚未初始化，并且是否有读取电话状态的权限
        if (telephonyManager == null && hasReadPhoneStatePermission(context)) {
            // Runs only on the first call that has permission; calls made before permission is
            // granted do nothing and may be repeated later.
            try {
                // 获取系统服务中的 TelephonyManager 实例
                telephonyManager = (TelephonyManager) context.getSystemService(
                        // 电话服务
                        Context.TELEPHONY_SERVICE);
                // 创建一个 PhoneInterruptListener 实例，并传入当前上下文
                PhoneInterruptListener listener = new PhoneInterruptListener(context);
                // 开始监听电话状态变化
                telephonyManager.listen(
                        // 监听器对象
                        listener,
                        // 监听调用状态
                        PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                // 捕获并忽略可能发生的异常
            }

        }
    }
}
