/*
 * Marks a job that is being built as expedited, through JobInfo.Builder.setExpedited.
 */
package app.splash;

import android.app.job.JobInfo;

public abstract class JobUtils {
    public static void makeExpedited(JobInfo.Builder jobInfoBuilder) {
        jobInfoBuilder.setExpedited(true);
    }
}
