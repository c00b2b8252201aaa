/*
 * Thins accelerometer and gyroscope streams toward one output per target_period_ by averaging the
 * samples that arrive between outputs. Each sensor keeps its own static sum, count and last output
 * time, so the two methods never share state, but each supports only one stream. A true return
 * means acc_ or gyro_ holds the value to use; false means the sample was only added to the running
 * sum.
 */
package com.didi.vdr;

public class VDRSensorDownSampling {
    static  float[] acc_ = {0.0f, 0.0f, 0.0f};
    static  float[] gyro_ = {0.0f, 0.0f, 0.0f};

    static  float[] acc_sum_ = {0.0f, 0.0f, 0.0f};
    static  float[] gyro_sum_ = {0.0f, 0.0f, 0.0f};

    /**
     * Output period in seconds: an averaged output fires once 0.8 to 2 times this period has
     * passed since the last output, that is between 0.032 s and 0.08 s.
     */
    static  double target_period_ = 0.04;
    static  int acc_count_ = 0;
    static  int gyro_count_ = 0;

    /**
     * 0 means no output yet, and any stored time below 1 ms is treated the same way and restarts
     * the window.
     */
    static double last_acc_ready_time_ = 0.0;   // > 0.001s
    static double last_gyro_ready_time_ = 0.0;  // > 0.001s

    static  double ACC_TIME_ERROR_THRESHOLD = 1.0;
    static  double GYRO_TIME_ERROR_THRESHOLD = 1.0;

    /*
     * Acc sensor down sampling to target_period_
     */
    public static  boolean accDownSampling(float[] acc, long time) {
        // Dividing by 1000 gives seconds, to match the thresholds, so time is taken in
        // milliseconds.
        double cur_time = (double)(time / 1000.0);
        // The first sample, or a jump of more than 1 s in either direction, restarts the window
        // and passes the raw sample through.
        if (last_acc_ready_time_ < 0.001
                || Math.abs(cur_time - last_acc_ready_time_) > ACC_TIME_ERROR_THRESHOLD) {
            acc_ = acc;
            last_acc_ready_time_ = cur_time;
            acc_sum_[0] = 0.0f;
            acc_sum_[1] = 0.0f;
            acc_sum_[2] = 0.0f;
            acc_count_ = 0;

            return true;
        }

        // For example, with an output at 10.000 s and samples every 10 ms: 10.010 to 10.030 fall
        // below 0.032 s, are summed and return false, while 10.040 falls in the window and the
        // four samples are averaged and output.
        if (cur_time - last_acc_ready_time_ < 0.8 * target_period_) {
            acc_sum_[0] += acc[0];
            acc_sum_[1] += acc[1];
            acc_sum_[2] += acc[2];
            acc_count_ += 1;
            return false;
        } else if (cur_time - last_acc_ready_time_ >= 0.8 * target_period_
                && cur_time - last_acc_ready_time_ <= 2 * target_period_) {
            acc_sum_[0] += acc[0];
            acc_sum_[1] += acc[1];
            acc_sum_[2] += acc[2];
            acc_count_ += 1;
            acc_[0] = acc_sum_[0] / acc_count_;
            acc_[1] = acc_sum_[1] / acc_count_;
            acc_[2] = acc_sum_[2] / acc_count_;

            acc_sum_[0] = 0.0f;
            acc_sum_[1] = 0.0f;
            acc_sum_[2] = 0.0f;
            acc_count_ = 0;
            last_acc_ready_time_ = cur_time;

            return true;
        } else {
            // A gap between 0.08 s and 1 s outputs the new sample alone and discards the partial
            // sum.
            acc_ = acc;
            last_acc_ready_time_ = cur_time;
            acc_sum_[0] = 0.0f;
            acc_sum_[1] = 0.0f;
            acc_sum_[2] = 0.0f;
            acc_count_ = 0;

            return true;
        }
    }

    /*
     * Gyro sensor down sampling to target_period_
     */
    public static  boolean gyroDownSampling(float[] gyro, long time) {
        // Uses the same rules and thresholds as accDownSampling, with separate gyroscope state.
        double cur_time = (double)(time / 1000.0);
        if (last_gyro_ready_time_ < 0.001
                || Math.abs(cur_time - last_gyro_ready_time_) > GYRO_TIME_ERROR_THRESHOLD) {
            gyro_ = gyro;
            last_gyro_ready_time_ = cur_time;
            gyro_sum_[0] = 0.0f;
            gyro_sum_[1] = 0.0f;
            gyro_sum_[2] = 0.0f;
            gyro_count_ = 0;

            return true;
        }

        if (cur_time - last_gyro_ready_time_ < 0.8 * target_period_) {
            gyro_sum_[0] += gyro[0];
            gyro_sum_[1] += gyro[1];
            gyro_sum_[2] += gyro[2];
            gyro_count_ += 1;
            return false;
        } else if (cur_time - last_gyro_ready_time_ >= 0.8 * target_period_
                && cur_time - last_gyro_ready_time_ <= 2 * target_period_) {
            gyro_sum_[0] += gyro[0];
            gyro_sum_[1] += gyro[1];
            gyro_sum_[2] += gyro[2];
            gyro_count_ += 1;
            gyro_[0] = gyro_sum_[0] / gyro_count_;
            gyro_[1] = gyro_sum_[1] / gyro_count_;
            gyro_[2] = gyro_sum_[2] / gyro_count_;

            gyro_sum_[0] = 0.0f;
            gyro_sum_[1] = 0.0f;
            gyro_sum_[2] = 0.0f;
            gyro_count_ = 0;
            last_gyro_ready_time_ = cur_time;

            return true;
        } else {
            gyro_ = gyro;
            last_gyro_ready_time_ = cur_time;
            gyro_sum_[0] = 0.0f;
            gyro_sum_[1] = 0.0f;
            gyro_sum_[2] = 0.0f;
            gyro_count_ = 0;

            return true;
        }
    }
}
