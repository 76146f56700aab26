// Stand-in for ActiveAndroid's Model, which no registry serves: the base class the model classes extend.
package com.activeandroid;

public abstract class Model {
}
