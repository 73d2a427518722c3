package it.dorriza.euleriaapp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Activity-scoped Bluetooth state holder; the acquisition screen only obtains it. */
class BluetoothViewModel : ViewModel() {

    companion object {
        /** The instance scoped to [owner] (the activity), created on first use. */
        @JvmStatic
        fun getInstance(owner: ViewModelStoreOwner): BluetoothViewModel =
            ViewModelProvider(owner).get(BluetoothViewModel::class.java)
    }
}
