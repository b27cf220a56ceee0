// Stand-in for the host framework's network layer: where a result came from.
package com.calbedor.net.core;

public enum EDataFrom {
    FromNet
}
