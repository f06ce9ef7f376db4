// Stand-in for the Calldorado SDK's server-communication failure kinds, each with a short type name
// for the failure broadcast.
package com.calldorado.util.workmanagers

sealed class CommunicationFailedData(val type: String) {
    object EmptyResponseBody : CommunicationFailedData("empty_response_body")
    object NoBodyTagInResponse : CommunicationFailedData("no_body_tag")
    object NullDecodedReply : CommunicationFailedData("null_decoded_reply")
    class IOException(val message: String) : CommunicationFailedData("io_exception")
    class MalformedJSON(val message: String) : CommunicationFailedData("malformed_json")
    class UnsuccessfulResponse(val code: Int) : CommunicationFailedData("unsuccessful_response")
    class Exception(val message: String) : CommunicationFailedData("exception")
    class TimeoutException(val message: String) : CommunicationFailedData("timeout")
    class ReplyParseException(val message: String) : CommunicationFailedData("reply_parse_exception")
    class UnknownHostException(val message: String) : CommunicationFailedData("unknown_host")
}
