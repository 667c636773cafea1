// Stand-in for the Obtaren statistics SDK (com.obtaren): how uploaded data would be encrypted.
package com.obtaren;

public enum EncryptEnum {
    AES
}
