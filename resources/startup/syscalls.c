/**
 * syscalls.c: the system calls that newlib needs on a bare MCU, a built-in resource of
 * the fr.ac6.mcu.firmware plug-in. It holds _sbrk too, so it takes the place of sysmem.c.
 * _write and _read go through __io_putchar and __io_getchar, which the application may define.
 */
#include <errno.h>
#include <sys/stat.h>
#include <sys/types.h>

int __io_putchar(int ch) __attribute__((weak));
int __io_getchar(void) __attribute__((weak));

/* End of the bss section, set by the linker script: the heap starts there */
extern char end;
static char *heap_end;

int _getpid(void)
{
	return 1;
}

int _kill(int pid, int sig)
{
	errno = EINVAL;
	return -1;
}

void _exit(int status)
{
	_kill(status, -1);
	while (1) {}
}

int _read(int file, char *ptr, int len)
{
	int i;
	for (i = 0; i < len; i++)
		ptr[i] = __io_getchar ? __io_getchar() : 0;
	return len;
}

int _write(int file, char *ptr, int len)
{
	int i;
	for (i = 0; i < len; i++)
		if (__io_putchar)
			__io_putchar(ptr[i]);
	return len;
}

int _close(int file)
{
	return -1;
}

int _fstat(int file, struct stat *st)
{
	st->st_mode = S_IFCHR;
	return 0;
}

int _isatty(int file)
{
	return 1;
}

int _lseek(int file, int ptr, int dir)
{
	return 0;
}

caddr_t _sbrk(int incr)
{
	char *prev_heap_end;

	if (heap_end == 0)
		heap_end = &end;
	prev_heap_end = heap_end;
	heap_end += incr;
	return (caddr_t) prev_heap_end;
}
