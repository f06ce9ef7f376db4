// Stand-in for the Calldorado SDK's server-reply error: the non-zero return code of a server config
// and the server's message.
package com.calldorado.util.workmanagers

class ServerReplyException(val code: Int, val serverMessage: String) : Exception(serverMessage)
