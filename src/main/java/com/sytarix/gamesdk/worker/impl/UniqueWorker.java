/*
 * WorkManager worker whose doWork only delegates to the doWorkImpl it inherits through BaseWorker,
 * with the same body as CommonWorker.
 */
package com.sytarix.gamesdk.worker.impl;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public class UniqueWorker extends BaseWorker {
	public UniqueWorker(Context context, WorkerParameters params) {
		super(context, params);
	}

	@Override
	public ListenableWorker.Result doWork() {
		return doWorkImpl();
	}
}
