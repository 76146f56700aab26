/*
 * Response body that carries one boolean from the server, read through isUpgrade.
 */
package com.ixvavan.mtrap.Pojo;

public class NeedUpgrade {

    private boolean upgrade;

    public boolean isUpgrade() {
        return upgrade;
    }
}
