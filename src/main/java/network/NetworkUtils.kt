/*
 * Tests whether a fixed host accepts a TCP connection on port 443 within five seconds. The
 * blocking probe runs on the IO dispatcher, and the result is passed to a callback on the main
 * thread.
 */
package network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

object NetworkUtils {

    private fun probeRegaladeHost(): Boolean {
        return try {
            Socket().apply {
                connect(InetSocketAddress("status.appserver.example", 443), 5000)
                close()
            }
            true
        } catch (e: IOException) {
            false
        }
    }

    fun hasRegaladeConnectionAsync(resultFunction: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val result: Boolean = probeRegaladeHost()

            withContext(Dispatchers.Main) {
                resultFunction(result)
            }
        }
    }
}
