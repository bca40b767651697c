/*
 * Empty interface that DfuFragment implements; it declares no callbacks.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.dfu.fragment;

interface DfuViewListener {

}
