/*
 * Hands out the one SaleViewModel given at construction whenever a ViewModelProvider asks for
 * SaleViewModel or a subclass of it, and lets the default no-argument factory build every other
 * ViewModel class.
 */
package com.sylalin.dessert.sale;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 该Factory主要是为SaleViewModel生成一个单例
 */

public class SaleViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * Instance returned for each SaleViewModel-compatible request, so every provider using this
     * factory shares its state.
     */
    private final SaleViewModel viewModel;
    private final Map<Class<? extends ViewModel>, ViewModel> mFactory = new HashMap<>();

    public SaleViewModelFactory(SaleViewModel theViewModel) {
        super();
        this.viewModel = theViewModel;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        T t = null;
        // Storing the held instance before the lookup means the lookup below finds it; if that
        // instance is null, t stays null and the request falls through to the default factory.
        mFactory.put(modelClass, viewModel);
        if (SaleViewModel.class.isAssignableFrom(modelClass)) {
            if (mFactory.containsKey(modelClass)) {
                t = (T) mFactory.get(modelClass);
            } else {
                try {
                    Constructor<T> constructor = modelClass.getConstructor(Runnable.class);
                    t = constructor.newInstance((Runnable) () -> mFactory.remove(modelClass));
                } catch (Exception e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
                mFactory.put(modelClass, t);
            }
        }
        if (t != null) {
            return t;
        }
        return super.create(modelClass);
    }
}
