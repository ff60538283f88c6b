/*
 * A plain class whose only member is a no-argument constructor delegating to Object.
 */
package com.gartatra.fragment;

public class BaseFragment {

    public BaseFragment(){
        super();
    }
}
