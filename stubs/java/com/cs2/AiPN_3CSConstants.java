// Stand-in for the constants of the native CS2 AiPN_3CS library (libAiPN_3CS_API.so, SWIG module),
// which is not available here. Values: NoError = 0 as the callers expect, the others distinct and
// negative like the SDK's other error codes.
package com.cs2;

public interface AiPN_3CSConstants {
    int ERROR_AiPN_3CS_NoError = 0;
    int ERROR_AiPN_3CS_NotInitialized = -1;
    int ERROR_AiPN_3CS_AlreadyInitialize = -2;
    int ERROR_AiPN_3CS_InvalidParameter = -3;
    int ERROR_AiPN_3CS_InvalidDID = -4;
    int ERROR_AiPN_3CS_SyncAgain = -5;
    int ERROR_AiPN_3CS_NoSuchEvent = -6;
    int ERROR_AiPN_3CS_UserBreak = -7;
    int ERROR_AiPN_3CS_FileError = -8;
}
