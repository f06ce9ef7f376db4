/*
 * Builds the debug-menu view model from a settings repository and three callbacks held by the
 * factory. Whatever class is requested, create hands the same stored dependencies to a new
 * DebugMenuViewModel.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("UNCHECKED_CAST")
internal class DebugMenuViewModelFactory(
    private val repository: AdSettings,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // modelClass and extras are ignored, so any requested type gets a DebugMenuViewModel cast
        // unchecked to T.
        return DebugMenuViewModel(
            repository = repository,
            onOpenApplovinDebug = onOpenApplovinDebug,
            onOpenApplovinCreativeDebug = onOpenApplovinCreativeDebug,
            onShareLogs = onShareLogs
        ) as T
    }
}
