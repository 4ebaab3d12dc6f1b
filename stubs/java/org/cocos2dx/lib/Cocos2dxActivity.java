// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): it shows the view
// from onCreateView() and runs GL-thread work on one thread of its own in place of the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up no renderer, unlike cocos2d-x, whose onCreate starts its GL renderer.
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
