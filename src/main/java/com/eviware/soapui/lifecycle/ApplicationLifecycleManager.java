/*
 * Notifies every registered ApplicationListener of application startup and shutdown, each within a
 * time limit. initialize hands the Guice injector to the listener registry and the plugin manager,
 * then queues the startup notification on the shared executor so the caller does not wait for
 * listeners. shutdown runs the shutdown notification on the calling thread. In both cases each
 * listener is wrapped in its own runnable and handed to a time-limited parallel runner on the same
 * executor. Afterwards the listeners that finished are logged at info and those still running at
 * the limit are logged as a warning.
 */
package com.eviware.soapui.lifecycle;

import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.ready.core.utils.TimeLimitedParallelRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple component to manage the lifecycle of SoapUI.
 */
public class ApplicationLifecycleManager {
	private SoapUIListenerRegistry listenerRegistry;
	private ThreadPoolExecutor executor;
	private PluginManager pluginManager;

	/**
	 * Guice supplies the registry, the shared thread pool and the plugin manager; all three are
	 * kept for the manager's lifetime.
	 */
	@Inject
	public ApplicationLifecycleManager(SoapUIListenerRegistry listenerRegistry, ThreadPoolExecutor executor,
			PluginManager pluginManager) {
		this.listenerRegistry = listenerRegistry;
		this.executor = executor;
		this.pluginManager = pluginManager;
	}

	/**
	 * Both collaborators get the injector before the startup task is queued, so the task's
	 * listener lookup comes after they have it.
	 */
	public void initialize(Injector injector) {
		listenerRegistry.setGuiceInjectorInstance(injector);
		pluginManager.setGuiceInjectorInstance(injector);

		// Submitting instead of calling directly lets initialize return at once; the startup
		// notification, with its 5000 ms limit, runs on a pool thread.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				notifyListeners(ApplicationListenerNotifier.Type.STARTUP, 5000);
			}
		});
	}

	/**
	 * Runs when the container destroys this bean; unlike startup, the notification is not handed
	 * to the executor first.
	 */
	@PreDestroy
	public void shutdown() {
		notifyListeners(ApplicationListenerNotifier.Type.SHUTDOWN, 1200);
	}

	/**
	 * Listeners are looked up afresh on each call, so a listener registered after startup still
	 * receives shutdown. The timeout is in milliseconds, as the warning text states.
	 */
	private void notifyListeners(ApplicationListenerNotifier.Type type, int timeout) {
		List<Runnable> notifiers = new ArrayList<Runnable>();
		for (ApplicationListener listener : listenerRegistry.getListeners(ApplicationListener.class)) {
			notifiers.add(new ApplicationListenerNotifier(listener, type));
		}

		TimeLimitedParallelRunner limitedParallelRunner = new TimeLimitedParallelRunner(notifiers, executor, timeout);
		limitedParallelRunner.runAllWithTimeOut();

		// The runner reports finished and unfinished runnables separately, and each group is
		// logged only when it is non-empty.
		if (!limitedParallelRunner.getCompletedTasks().isEmpty()) {
			Collection<ApplicationListener> applicationListeners = extractListeners(limitedParallelRunner
					.getCompletedTasks());
			logger.info("Application listener {} processed by classes {}", type.getName(), applicationListeners);
		}

		if (!limitedParallelRunner.getUnfinishedTasks().isEmpty()) {
			Collection<ApplicationListener> applicationListeners = extractListeners(limitedParallelRunner
					.getUnfinishedTasks());
			logger.warn("The following application listeners failed to respond to {} within " + timeout + " ms: {}",
					type.getName(), applicationListeners);
		}
	}

	/**
	 * The cast holds because every runnable given to the runner in notifyListeners is an
	 * ApplicationListenerNotifier; the runner must hand back those same objects.
	 */
	private Collection<ApplicationListener> extractListeners(Collection<Runnable> runnables) {
		List<ApplicationListener> result = new ArrayList<ApplicationListener>();
		for (Runnable runnable : runnables) {
			result.add(((ApplicationListenerNotifier) runnable).listener);
		}
		return result;
	}

	private static class ApplicationListenerNotifier implements Runnable {

		/**
		 * getName yields the lowercase label used in both log messages.
		 */
		enum Type {
			STARTUP("startup"), SHUTDOWN("shutdown");

			private String name;

			Type(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}
		}

		private ApplicationListener listener;
		private Type type;

		private ApplicationListenerNotifier(ApplicationListener listener, Type type) {
			this.listener = listener;
			this.type = type;
		}

		@Override
		public void run() {
			// Type has only two values, so anything other than STARTUP means shutdown.
			if (type == Type.STARTUP) {
				listener.applicationStarted();
			} else {
				listener.applicationShutdown();
			}
		}
	}

	/**
	 * An instance field; its initializer runs before the constructor body, so it is set before any
	 * method can use it.
	 */
	private Logger logger = LoggerFactory.getLogger(ApplicationLifecycleManager.class);
}
