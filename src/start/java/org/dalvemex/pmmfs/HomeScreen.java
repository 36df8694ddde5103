package org.dalvemex.pmmfs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.shadows.ShadowApplication;

/** What a home screen and the system's widget service do with the app's widgets, under Robolectric. */
final class HomeScreen {

	private HomeScreen() {
	}

	/** Places a widget as a home screen does: binds the id, then enables and updates the widget. */
	static void place(Application app, Class<?> provider, int id) {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		shadowOf(manager).setAllowedToBindAppWidgets(true);
		ComponentName component = new ComponentName(app, provider);
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 110);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 40);
		manager.bindAppWidgetIdIfAllowed(id, component, options);
		deliver(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component));
		update(app, provider, id);
	}

	/** Updates a placed widget as the widget service does when it is placed and every update period. */
	static void update(Application app, Class<?> provider, int id) {
		deliver(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
	}

	/**
	 * Hands a broadcast to the one receiver that its component names, as the system does for the
	 * widget host (Robolectric's sendBroadcast gives it to every receiver of its action too).
	 */
	static void deliver(Application app, Intent intent) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver().getClass().getName().equals(intent.getComponent().getClassName())) {
				wrapper.getBroadcastReceiver().onReceive(wrapper.getContext(), intent);
			}
		}
	}
}
