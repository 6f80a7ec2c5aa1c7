package ub514ud138ub514uba54.uba54ub514ub514uba54ub514ud5e4uba54ud5e4ud5e4

import androidx.lifecycle.MutableLiveData

/** Holds the backend's reply to a feedback, for the feedback screen to observe. */
class uba54ub514ub514uba54ub514ud5e4uba54ud5e4ud5e4 : MutableLiveData<String>() {
    fun 헤털디디디메털(reply: String) {
        value = reply
    }
}
