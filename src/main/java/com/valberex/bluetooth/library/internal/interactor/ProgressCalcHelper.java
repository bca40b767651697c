/*
 * Turns a stream of update reports into an overall integer percentage for a multi-step install.
 * Each report carries the step count, the current step and that step's install progress, which is
 * -1 while waiting. The returned function maps each report to a one-value Observable. Within a
 * step, waiting reports add a small padding, and real progress is scaled above that padding.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class ProgressCalcHelper {

    private static final double HUNDRED_PERCENT = 100d;
    private static final double INCREMENT = 1d;
    private static final double PADDING_SIZE = 10d;

    static class UpdateProgressInfo {

        UpdateProgressInfo(int numberOfSteps, int currentUpdateStep, int stepInstallProgress) {
            this.numberOfSteps = numberOfSteps;
            this.currentUpdateStep = currentUpdateStep;
            this.stepInstallProgress = stepInstallProgress;
        }

        int numberOfSteps;
        int currentUpdateStep;
        int stepInstallProgress;
    }

    private static final double installProgressRatio = 0.90d;
    private static double currentPadding = 0;

    /**
     * Each call makes a new function with its own last step and padding, so separate update
     * streams do not share position. Example with 4 steps, step 1 at install 50: stepSize is 25
     * and stepRatio is 0.25. Step progress is 0.9*50+10=55, so the total is 25+13.75=38.75, which
     * is emitted as 39.
     */
    static Function<UpdateProgressInfo, ObservableSource<Integer>> calcProgress(CMBTLogger logger) {
        return new Function<UpdateProgressInfo, ObservableSource<Integer>>() {
            // Starts at -1, so a waiting report that comes before any real step counts as step 0.
            double lastCurrentUpdateStep = -INCREMENT;
            // Padding state owned by this progress function.
            double padding = 0d;

            @Override
            public ObservableSource<Integer> apply(UpdateProgressInfo updateProgressInfo) {
                double stepSize = (HUNDRED_PERCENT / updateProgressInfo.numberOfSteps);
                double stepRatio = 0.01d * stepSize;
                double currentStepProgress;
                synchronized (ProgressCalcHelper.class) {
                    currentPadding = padding;
                    currentStepProgress = calcCurrentStepProgress(updateProgressInfo.stepInstallProgress, logger);
                    padding = currentPadding;
                }
                double currentUpdateStep;
                if (updateProgressInfo.stepInstallProgress != -1) {
                    currentUpdateStep = updateProgressInfo.currentUpdateStep;
                    lastCurrentUpdateStep = currentUpdateStep;
                } else {
                    // A waiting report counts as the step after the last real one. At the very
                    // start, padding 1 on 4 steps gives 0.25, which is emitted as 1.
                    currentUpdateStep = lastCurrentUpdateStep + INCREMENT;
                }
                double totalProgress = ((stepSize * currentUpdateStep)) + (stepRatio * currentStepProgress);
                int progress = (int) Math.ceil(totalProgress);
                // A step index equal to numberOfSteps with any step progress above zero, for
                // example step 4 of 4, pushes the total past 100. In that case this throws instead
                // of emitting.
                if (totalProgress > HUNDRED_PERCENT) {
                    throw new RuntimeException("Progress Calc > 100");
                }
                return Observable.just(progress);
            }
        };
    }

    /**
     * Within a step, padding covers 0–10 while waiting, and install progress 0–100 is scaled into
     * 10–100. currentPadding is static; each progress function swaps its own padding in and out under a lock.
     */
    private static double calcCurrentStepProgress(double stepInstallProgress, CMBTLogger logger) {
        double totalProgress;
        if (stepInstallProgress == -1d) {
            // Padding grows by one for each waiting report and stops at 10, so it stays below the
            // 10–100 band used by real progress.
            if (currentPadding < PADDING_SIZE) {
                currentPadding += INCREMENT;
            }
            totalProgress = currentPadding;
        } else {
            currentPadding = 0d;
            totalProgress = (installProgressRatio * stepInstallProgress) + PADDING_SIZE;
        }
        return totalProgress;

    }
}
