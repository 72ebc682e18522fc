/*
 * Starts RedidentPushService whenever the scheduled job runs, then reports the job finished.
 * onStartJob posts the job parameters to a handler and returns true, which keeps the job open
 * until the handler calls jobFinished. onStopJob removes pending messages.
 */
package com.tortemex.news2.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

@TargetApi(21)
public class RedidentPushJobService extends JobService {

    /**
     * The handler is bound to the service's main thread. Each step has its own try, so a failure
     * to start the service still lets jobFinished run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            //开启RedidentPushService
            try {
                Intent serviceIntent = new Intent(RedidentPushJobService.this, RedidentPushService.class);
                RedidentPushJobService.this.startService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //通知JobManager当前任务已执行结束
            try {
                JobParameters jp = (JobParameters) message.obj;
                // false asks the scheduler not to reschedule this run.
                RedidentPushJobService.this.jobFinished(jp, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Message message = Message.obtain();
        message.obj = jobParameters;
        handler.sendMessage(message);
        return true; //返回true，将由我们自己发消息通知JobManager任务执行结束
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        handler.removeCallbacksAndMessages(null);
        // false means the job is not retried after the system stops it.
        return false;
    }
}
