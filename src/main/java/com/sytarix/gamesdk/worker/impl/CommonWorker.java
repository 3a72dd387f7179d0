/*
 * WorkManager worker whose doWork only delegates to the doWorkImpl it inherits through BaseWorker,
 * adding no behavior of its own.
 */
package com.sytarix.gamesdk.worker.impl;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public class CommonWorker extends BaseWorker {
	public CommonWorker(Context context, WorkerParameters params) {
		super(context, params);
	}

	@Override
	public ListenableWorker.Result doWork() {
		return doWorkImpl();
	}
}
