/*
 * Declares the localized error texts for file operations. Each method takes the file name, plus a
 * message for one of them, and returns its @RuString pattern with those arguments filled in.
 * Callers reach them through the shared Messages instance.
 */
package com.e1c.g5rt.appliedobjects.file.runtime;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface IMessagesList {
	
	/**
	 * Single shared instance that LocalizableFactory builds from this interface; calls such as
	 * Messages.no_such_file(name) go through it.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	/**
	 * Doubled single quotes put one quote around the name, and {0} takes the first method
	 * argument.
	 */
	@RuString("Файл с именем ''{0}'' уже существует")
	String file_already_exists(String fileName);
	
	@RuString("Доступ к файлу ''{0}'' запрещен")
	String access_denied(String fileName);
	
	@RuString("Каталог ''{0}'' не пустой")
	String directory_is_not_empty(String fileName);
	
	@RuString("Файл с именем ''{0}'' не существует")
	String no_such_file(String fileName);
	
	@RuString("Файл с именем ''{0}'' не является директорией")
	String not_directory(String fileName);
	
	@RuString("Файл с именем ''{0}'' не является ссылкой")
	String not_link(String fileName);
	
	@RuString("Нет прав на чтение файла ''{0}''")
	String cant_read(String fileName);
	
	@RuString("Нет прав на запись файла ''{0}''")
	String cant_write(String fileName);
	
	@RuString("Нет прав на исполнение файла ''{0}''")
	String cant_execute(String fileName);
	
	@RuString("Нет прав на удаление файла ''{0}''")
	String cant_delete(String fileName);
	
	@RuString("Нет прав на чтение ссылки ''{0}''")
	String cant_read_link(String fileName);
	
	@RuString("Ошибка при перемещении файла ''{0}''. Операция не может быть выполнена атомарно.")
	String atomic_move_not_supported(String fileName);
	
	/**
	 * {0} is the file name and {1} the second argument's message text.
	 */
	@RuString("Ошибка работы с файлом ''{0}'': {1}")
	String common_exception(String fileName, String message);
	
	@RuString("Неверный путь до файла ''{0}''")
	String illegal_path(String fileName);
	
}
