// Stand-in for the app's own JobIntentService base (androidx.core.app.MyJobIntentService, not part of
// AndroidX): NotificationService extends it. It is AndroidX's JobIntentService under the app's name;
// subclasses implement onHandleWork.
package androidx.core.app;

public abstract class MyJobIntentService extends JobIntentService {
}
