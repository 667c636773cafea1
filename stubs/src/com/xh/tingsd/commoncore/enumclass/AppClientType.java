// Stand-in for the maker's common-core library: the client kinds the library serves.
package com.xh.tingsd.commoncore.enumclass;

public enum AppClientType {
    STUDENT
}
