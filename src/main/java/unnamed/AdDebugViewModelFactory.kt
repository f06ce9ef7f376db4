package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class AdDebugViewModelFactory(
    private val repository: InAppAdSettings,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, and every request gets an AdDebugViewModel. Only ask this
     * factory for that type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        @Suppress("UNCHECKED_CAST")
        return AdDebugViewModel(
            repository,
            onOpenApplovinDebug,
            onOpenApplovinCreativeDebug,
            onShareLogs
        ) as T
    }
}
