/*
 * Models are ViewModels, which presenters obtain through ViewModelProvider.
 */
package com.zennetra.core.mvp;

import androidx.lifecycle.ViewModel;

public abstract class BaseModel extends ViewModel {

    public BaseModel() {
    }
}
