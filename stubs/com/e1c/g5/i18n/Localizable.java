// Stand-in for the runtime's annotation: marks an interface of messages that LocalizableFactory implements.
package com.e1c.g5.i18n;

public @interface Localizable
{
}
